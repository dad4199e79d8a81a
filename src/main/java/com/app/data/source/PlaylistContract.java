package com.app.data.source;

import android.content.ContentUris;
import android.net.Uri;

/**
 * URIs of the playlist table served by PlaylistProvider.
 */
public final class PlaylistContract {

    private PlaylistContract() {
    }

    /**
     * A user may remove only the playlists he made; the built-in ones and ids not assigned yet
     * (-1) are not valid for that.
     */
    public static boolean isValidPlaylistId(long id) {
        return PlaylistTypes.isEditable(id);
    }

    /** Any stored playlist can be played; -1 stands for a playlist not created yet. */
    public static boolean isPlayable(long id) {
        return id > 0;
    }

    public static class PlaylistTracksUri {
        /**
         * The playlists: a query gives one row per playlist with its track count in _count
         * (track_playlist is joined in), an insert adds a playlist and returns its URI.
         */
        public static final Uri CONTENT_URI = PlaylistProvider.CONTENT_URI.buildUpon().appendPath("playlist").build();
        public static final Uri contentUri = CONTENT_URI;

        /**
         * One playlist: a query gives its tracks (PlaylistProvider.projection), update and delete
         * change the playlist row itself.
         */
        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
