package com.app.data.source;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URIs TrackDatabaseHelper uses to link saved and downloaded tracks to playlists.
 */
public final class DownloadContract {

    private DownloadContract() {
    }

    public static class PlaylistTrackColumns implements BaseColumns {
        public static final Uri CONTENT_URI = PlaylistTrackContract.PlaylistTrackColumns.contentUri;
    }
}
