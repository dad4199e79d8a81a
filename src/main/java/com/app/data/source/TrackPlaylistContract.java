package com.app.data.source;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The track_playlist table, the links of tracks to playlists, served by PlaylistProvider.
 */
public final class TrackPlaylistContract {

    private TrackPlaylistContract() {
    }

    public static class PlaylistTrackColumns implements BaseColumns {
        public static final Uri contentUri = PlaylistTrackContract.PlaylistTrackColumns.contentUri;
    }
}
