/*
 * Builds a CursorLoader for one playlist's tracks. It queries the playlist-tracks URI for that id
 * with PlaylistProvider.projection as the columns, keeps only rows whose playlist_id matches the
 * id, and sorts them by track_playlist.position.
 */
package com.app.playlist_detail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.app.data.source.PlaylistContract;
import com.app.data.source.PlaylistProvider;

/** Creates a loader for the tracks of a playlist, ordered by their position in it */
public class PlaylistTracksLoader {
    
    private Context context;
    
    public PlaylistTracksLoader(Context context) {
        // Keeps only the application context, so the loader does not hold on to the caller's
        // possibly short-lived context.
        this.context = context.getApplicationContext();
    }
    
    public Loader<Cursor> createLoader(long playlistId) {
        String where = "playlist_id = ?";
        String playlistIdString = String.valueOf(playlistId);
        String[] whereArgs = {playlistIdString};
        
        Uri playlist = PlaylistContract.PlaylistTracksUri.buildUri(playlistId);
        return new CursorLoader(context, playlist, PlaylistProvider.projection, where, whereArgs,
                "track_playlist.position");
    }
    
}
