/*
 * Turns a track-to-playlist link record into ContentValues keyed by the same column names listed
 * in PlaylistTrackContract's projection.
 */
package com.app.data.source;

import android.content.ContentValues;

import com.app.data.TrackPlaylistRecord;

public class PlaylistTrackValues {

    /**
     * A position of -1 is left out, so for that record the row carries only playlist_id and
     * track_id.
     */
    public static ContentValues playlistTrackToValues(TrackPlaylistRecord playlistRecord) {
        ContentValues values = new ContentValues();
        if (playlistRecord.getPosition() != -1L) {
            values.put("position", playlistRecord.getPosition());
        }
        values.put("playlist_id", playlistRecord.getPlaylistId());
        values.put("track_id", playlistRecord.getTrackId());
        return values;
    }

}
