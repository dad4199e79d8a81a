package com.app.services;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.app.Logger;
import com.app.Track;
import com.app.tools.TrackDatabaseHelper;

/**
 * Keeps the play history: each track that starts playing is written to the play_history table,
 * the latest play last, without repeating the track right after itself.
 */
public class PlaybackTracker {
    private final TrackDatabaseHelper database;
    private Track lastTracked;

    public PlaybackTracker(TrackDatabaseHelper database) {
        this.database = database;
    }

    public void startTracking(Track track) {
        if (track == null || track == lastTracked) {
            return;
        }
        lastTracked = track;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("external_id", track.getMediaId());
            values.put("title", track.getTitle() != null ? track.getTitle() : track.toString());
            values.put("artist_name", track.getArtistName());
            Long duration = track.getDurationMillis();
            values.put("duration", duration != null ? duration / 1000 : 0);
            db.delete("play_history", "external_id = ?", new String[]{String.valueOf(track.getMediaId())});
            db.insert("play_history", null, values);
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    public void release() {
        lastTracked = null;
    }
}
