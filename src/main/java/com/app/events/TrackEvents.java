package com.app.events;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.data.source.PlaylistProvider;
import com.app.services.downloader.DownloaderContentProvider;

/**
 * Tells the screens that show stored tracks about changes made to the tracks table.
 */
public final class TrackEvents {

    private static final String TAG = TrackEvents.class.getName();

    private TrackEvents() {
    }

    /**
     * Called once a track's row is deleted. The download list and the playlists are read through
     * content URIs; their observers are told to load again, so the track disappears from them.
     */
    public static void onTrackRemoved(Track track) {
        Logger.logDebug(TAG, "onTrackRemoved: " + track.getDisplayName());
        App.getAppContext().getContentResolver().notifyChange(DownloaderContentProvider.TRACKS_URI, null);
        App.getAppContext().getContentResolver().notifyChange(PlaylistProvider.CONTENT_URI, null);
    }
}
