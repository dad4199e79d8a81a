package com.app.tools.storage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.app.App;
import com.app.Track;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.downloader.DownloaderContentProvider;
import com.app.tools.TrackDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Deleting a downloaded track whose file the system's media store owns: on Android 11+ the store
 * asks the user, through ProxyFileDeleteRequestActivity, before the file may go.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDeleteTest {

    /** The system's media store as the app sees it: one audio row that needs the user's consent. */
    public static class MediaStoreProvider extends ContentProvider {
        static String path;
        static boolean granted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID});
            if (args != null && args[0].equals(path)) {
                cursor.addRow(new Object[]{55});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (!granted) {
                PendingIntent consent = PendingIntent.getActivity(getContext(), 0, new Intent("consent"), PendingIntent.FLAG_IMMUTABLE);
                throw new RecoverableSecurityException(new SecurityException("not the owner"), "Allow?",
                        new RemoteAction(Icon.createWithResource(getContext(), android.R.drawable.ic_delete), "Allow", "Allow", consent));
            }
            return new File(path).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private App app;
    private Track track;
    private File file;

    @Before
    public void setUp() throws Exception {
        app = (App) App.getAppContext();
        file = new File(app.getCacheDir(), "track-" + System.nanoTime() + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        track = new Track(0, 5150 + System.nanoTime() % 1000);
        track.setTitle("Song");
        track.getArtist().setName("Band");
        track.setPath(file.getPath());
        track.setDownloadState(Track.DownloadState.READY);
        Uri row = app.getContentResolver().insert(DownloaderContentProvider.TRACKS_URI, TrackDatabaseHelper.trackContentValues(track));
        track.setRowId(ContentUris.parseId(row));
        MediaStoreProvider.path = file.getPath();
        MediaStoreProvider.granted = false;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private boolean rowExists() {
        Cursor cursor = app.getContentResolver().query(DownloaderContentProvider.TRACKS_URI, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getLong(cursor.getColumnIndex("_id")) == track.getRowId()) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /** Deletes the track and answers the system's consent screen with the given result. */
    private List<Boolean> delete(int userAnswer) {
        final List<Boolean> results = new ArrayList<>();
        new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app), app.getContentResolver())
                .deleteTrack(track, app)
                .subscribe(results::add);

        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyFileDeleteRequestActivity.class.getName(), proxy.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ProxyFileDeleteRequestActivity.class, proxy).setup().get();
        assertNotNull("the consent screen was asked for", shadowOf(activity).getLastIntentSenderRequest());
        MediaStoreProvider.granted = userAnswer == Activity.RESULT_OK;
        shadowOf(activity).callOnActivityResult(3223, userAnswer, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return results;
    }

    @Test
    public void aTrackIsDeletedOnceTheUserAllowsIt() {
        List<Boolean> results = delete(Activity.RESULT_OK);

        assertEquals(Boolean.TRUE, results.get(0));
        assertFalse(file.exists());
        assertFalse(rowExists());
        assertEquals(Track.DownloadState.NOT_STARTED, track.getDownloadState());
    }

    @Test
    public void aTrackStaysWhenTheUserRefuses() {
        List<Boolean> results = delete(Activity.RESULT_CANCELED);

        assertEquals(Boolean.FALSE, results.get(0));
        assertTrue(file.exists());
        assertTrue(rowExists());
    }
}
