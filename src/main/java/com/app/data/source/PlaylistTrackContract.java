/*
 * Names the content URI and column set for rows that link tracks to playlists, built by appending
 * a path segment to the playlist provider's base URI.
 */
package com.app.data.source;

import android.net.Uri;
import android.provider.BaseColumns;

public class PlaylistTrackContract {

    public static class PlaylistTrackColumns implements BaseColumns {
        public static final Uri contentUri = PlaylistProvider.CONTENT_URI.buildUpon().appendPath("track_playlist").build();

        public static String[] projection = {"playlist_id", "track_id", "position"};
    }

}
