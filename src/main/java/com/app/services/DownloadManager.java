package com.app.services;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.app.App;
import com.app.Track;
import com.app.services.downloader.DownloaderContentProvider;
import com.app.services.downloader.service.DownloadService;
import com.app.tools.TrackDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide place where screens hear that downloads changed (a track queued, finished, failed,
 * cancelled or deleted) and where all queued downloads are cancelled. Listeners are called on the
 * main thread.
 */
public class DownloadManager {

    public interface Listener {
        void onDownloadsChanged();
    }

    private static DownloadManager instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The download list should be read again (rows were added or removed). */
    public void refresh() {
        notifyChanged();
    }

    /** A track's download state changed in memory (a queued download was withdrawn). */
    public void updateQueue() {
        notifyChanged();
    }

    /** The service reported progress of the queue (a track done, failed or restarted). */
    public void notifyTracksChanged() {
        notifyChanged();
    }

    public void notifyChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onDownloadsChanged();
                }
            }
        });
    }

    /**
     * Cancels every queued download through the download service, which stops the running ones
     * and removes their rows.
     */
    public void cancelAll() {
        Context context = App.instance.getApplicationContext();
        List<Track> queued = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DownloaderContentProvider.TRACKS_URI, null, null,
                new String[]{"-1"}, null);
        if (cursor != null) {
            TrackDatabaseHelper.TrackCursor tracks = new TrackDatabaseHelper.TrackCursor(cursor);
            while (tracks.moveToNext()) {
                queued.add(tracks.getCurrentTrack());
            }
            cursor.close();
        }
        for (Track track : queued) {
            DownloadService.cancelDownload(context, track);
        }
        notifyChanged();
    }
}
