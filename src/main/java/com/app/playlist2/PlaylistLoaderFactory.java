package com.app.playlist2;

import android.content.Context;
import android.database.Cursor;

import androidx.e.b.c_2;

import com.app.data.source.PlaylistContract;

public class PlaylistLoaderFactory {
    private Context context;

    public PlaylistLoaderFactory(Context context) {
        // The application context is kept, so loaders built here do not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public c_2<Cursor> getVisiblePlaylists() {
        // Only rows with visible_for_user equal to 1.
        return queryPlaylists("visible_for_user = ?", new String[]{"1"});
    }

    public c_2<Cursor> queryPlaylists(String selection, String[] selectionArgs) {
        // _count counts track_playlist.track_id, so the query behind CONTENT_URI has to include
        // that table. Rows come back ordered by playlist.position.
        String[] columns = new String[]{
                "_id",
                "name",
                "description",
                "color",
                "image_path",
                "need_download",
                "count(track_playlist.track_id) as _count"};

        return new androidx.e.b.b_2(context,
                PlaylistContract.PlaylistTracksUri.CONTENT_URI,
                columns,
                selection,
                selectionArgs,
                "playlist.position");
    }
}
