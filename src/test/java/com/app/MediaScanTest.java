package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.app.tools.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaScanTest {

    /** The system's media store: records the files it is asked to scan. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/audio/media/" + scanned.size()));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theDownloadFolderIsHandedToTheMediaStore() throws Exception {
        App app = (App) App.getAppContext();
        File folder = new File(app.getCacheDir(), "music-" + System.nanoTime());
        folder.mkdirs();
        File song = new File(folder, "song.mp3");
        assertTrue(song.createNewFile());
        assertTrue(new File(folder, "cover.txt").createNewFile());
        AppPreferences.setCurrentPath(app, folder.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        app.scheduleScanJobs();
        for (int i = 0; i < 250 && MediaStoreProvider.scanned.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);

        assertEquals(1, MediaStoreProvider.scanned.size());
        assertEquals(song.getAbsolutePath(), MediaStoreProvider.scanned.get(0));
    }
}
