/*
 * Builds cursor loaders over the playlist-tracks content URI. Each row holds the playlist's fields
 * plus a track count aliased as _count, and rows are ordered by playlist.position.
 */
package com.app.playlist2;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.app.data.source.PlaylistContract;

public class PlaylistLoaderFactory {
    private Context context;

    public PlaylistLoaderFactory(Context context) {
        // Keeps the application context, so the factory holds no reference to the possibly
        // shorter-lived context passed in.
        this.context = context.getApplicationContext();
    }

    public Loader<Cursor> getVisiblePlaylists() {
        // Binds "1" to the placeholder, so only rows with visible_for_user = 1 are returned.
        return queryPlaylists("visible_for_user = ?", new String[]{"1"});
    }

    public Loader<Cursor> queryPlaylists(String selection, String[] selectionArgs) {
        String[] columns = new String[]{
                "_id",
                "name",
                "description",
                "color",
                "image_path",
                "need_download",
                "count(track_playlist.track_id) as _count"};

        return new CursorLoader(context,
                PlaylistContract.PlaylistTracksUri.CONTENT_URI,
                columns,
                selection,
                selectionArgs,
                "playlist.position");
    }
}
