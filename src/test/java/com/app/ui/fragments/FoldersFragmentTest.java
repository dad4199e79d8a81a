package com.app.ui.fragments;

import static org.junit.Assert.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.FolderItem;
import com.app.StartTest;
import com.app.adapters.FolderAdapter;
import com.app.adapters.MainTabsAdapter;
import com.app.tools.AppPreferences;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class FoldersFragmentTest {

    private File root;

    @Before
    public void setUp() throws Exception {
        App app = App.instance;
        StartTest.runPlaybackService();
        root = new File(app.getCacheDir(), "music-" + System.nanoTime());
        assertTrue(new File(root, "Albums").mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(root, "Albums/song.mp3"))) {
            out.write(new byte[2048]);
        }
        AppPreferences.setCurrentFolderPath(app, root.getPath());
    }

    private static String names(FolderAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            FolderItem item = adapter.getFolderItem(i);
            names.append(item.getTrack() != null ? "track:" + item.getFile().getName() : item.getFile().getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void theFoldersTabOpensAFolderAndGoesBackUp() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlaylistFragment fragment = (PlaylistFragment) new MainTabsAdapter(activity.getSupportFragmentManager()).getItem(2);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        final FolderAdapter adapter = (FolderAdapter) list.getAdapter();
        waitFor(() -> names(adapter).equals(".. Albums"));

        // a tap on a folder row opens it: its tracks are listed
        fragment.onFolderClick(adapter.getFolderItem(1));
        waitFor(() -> names(adapter).equals(".. track:song.mp3"));
        assertEquals(new File(root, "Albums").getPath(), AppPreferences.getCurrentFolderPath(App.instance));

        fragment.onFolderClick(adapter.getFolderItem(0));
        waitFor(() -> names(adapter).equals(".. Albums"));
        assertEquals(root.getPath(), fragment.getCurrentPath());
    }
}
