package com.app.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.App;
import com.app.FolderItem;
import com.app.FolderPickerDialog;
import com.app.Track;
import com.app.dialog.CreateFolderDialog;
import com.app.services.downloader.DownloaderContentProvider;
import com.app.tools.TrackDatabaseHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    private App app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = (App) App.getAppContext();
        root = new File(app.getCacheDir(), "music-" + System.nanoTime()).getCanonicalFile();
        assertTrue(root.mkdirs());
    }

    private File file(String name, long modified) throws Exception {
        File file = new File(root, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(modified);
        return file;
    }

    private List<FolderItem> scan(boolean includeFiles) throws InterruptedException {
        final List<FolderItem> found = new ArrayList<>();
        final boolean[] done = new boolean[1];
        FolderScanTask task = new FolderScanTask(includeFiles);
        task.setListener(new FolderScanTask.ProgressListener() {
            @Override
            public void onProgress(int count, float totalDuration, long totalSize) {
                done[0] = true;
            }

            @Override
            public void onTrackFound(FolderItem item) {
                found.add(item);
            }

            @Override
            public void onStart() {
            }
        });
        task.execute(root.getPath());
        for (int i = 0; i < 250 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("scan finished", done[0]);
        return found;
    }

    @Test
    public void aFolderIsBrowsedFoldersFirstThenItsTracksNewestFirst() throws Exception {
        new File(root, "b").mkdir();
        new File(root, "A").mkdir();
        file("old.mp3", 1_000_000L);
        File downloaded = file("new.mp3", 3_000_000L);
        file("notes.txt", 2_000_000L);
        // new.mp3 is a download the app knows: its row gives the track
        Track known = new Track(0, 4242);
        known.setTitle("Known title");
        known.getArtist().setName("Known artist");
        known.setPath(downloaded.getPath());
        known.setDownloadState(Track.DownloadState.READY);
        app.getContentResolver().insert(DownloaderContentProvider.TRACKS_URI, TrackDatabaseHelper.trackContentValues(known));

        List<FolderItem> items = scan(true);

        assertEquals(4, items.size());
        assertEquals("A", items.get(0).getFile().getName());
        assertEquals("b", items.get(1).getFile().getName());
        assertNull(items.get(0).getTrack());
        assertEquals("Known title", items.get(2).getTrack().getTitle());
        assertEquals("old.mp3", items.get(3).getTrack().getTitle());
        assertEquals(new File(root, "old.mp3").getPath(), items.get(3).getTrack().getPath());
    }

    @Test
    public void aFolderScanWithoutFilesListsOnlyFolders() throws Exception {
        new File(root, "sub").mkdir();
        file("song.mp3", 1_000_000L);

        List<FolderItem> items = scan(false);

        assertEquals(1, items.size());
        assertEquals("sub", items.get(0).getFile().getName());
    }

    @Test
    public void aDownloadFolderIsPickedAndCreatedInThePicker() throws Exception {
        new File(root, "Music").mkdir();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        FolderPickerDialog picker = new FolderPickerDialog(activity, picked::add);
        picker.setSelectMode(true);

        picker.showDirectory(root.getPath());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        // a new folder inside "Music", made from the picker's own button
        ((ImageView) dialog.findViewById(R.id.ivCreate)).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Downloads");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File chosen = new File(new File(root, "Music"), "Downloads");
        assertTrue(chosen.isDirectory());
        assertEquals(chosen.getPath(), picked.get(0));
    }

    @Test
    public void aBlankFolderNameIsRefused() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> names = new ArrayList<>();
        CreateFolderDialog dialog = new CreateFolderDialog();
        dialog.setListener(names::add);
        dialog.show(activity.getSupportFragmentManager(), CreateFolderDialog.dialogTag);
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = dialog.getDialog().findViewById(R.id.et_folder_name);
        input.setText("   ");
        dialog.getDialog().findViewById(R.id.bt_create).performClick();
        TextInputLayout layout = dialog.getDialog().findViewById(R.id.folder_name_layout);
        assertEquals(app.getString(R.string.create_folder_error_empty_name), String.valueOf(layout.getError()));
        assertTrue(names.isEmpty());

        input.setText("Mixes");
        dialog.getDialog().findViewById(R.id.bt_create).performClick();
        assertEquals("Mixes", names.get(0));
    }
}
