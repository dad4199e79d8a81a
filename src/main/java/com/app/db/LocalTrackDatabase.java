package com.app.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.app.App;
import com.app.Track;
import com.app.tools.TrackDatabaseHelper;

import java.util.Locale;

/**
 * The tracks listened to on this device (the play_history table that PlaybackTracker fills), the
 * latest play first; the listen history list and its search read them here.
 */
public class LocalTrackDatabase {

    private static final String ORDER = "_id DESC";

    private final TrackDatabaseHelper database;

    public LocalTrackDatabase() {
        this(TrackDatabaseHelper.getInstance(App.getAppContext()));
    }

    public LocalTrackDatabase(TrackDatabaseHelper database) {
        this.database = database;
    }

    public TrackCursor queryAll() {
        return new TrackCursor(database.getReadableDatabase()
                .query("play_history", null, null, null, null, null, ORDER));
    }

    /** Plays whose title or artist contains the text, ignoring case. */
    public TrackCursor queryByLabel(String label) {
        String pattern = "%" + label.toLowerCase(Locale.getDefault()) + "%";
        return new TrackCursor(database.getReadableDatabase()
                .query("play_history", null, "lower(title) LIKE ? OR lower(artist_name) LIKE ?",
                        new String[]{pattern, pattern}, null, null, ORDER));
    }

    /** Reads a play_history row as a track of the music service (its id is the external id). */
    public static class TrackCursor extends CursorWrapper {

        public TrackCursor(Cursor cursor) {
            super(cursor);
        }

        public Track getTrack() {
            Track track = new Track(1, getLong(getColumnIndex("external_id")));
            track.setTitle(getString(getColumnIndex("title")));
            track.getArtist().setName(getString(getColumnIndex("artist_name")));
            int seconds = getInt(getColumnIndex("duration"));
            track.setDurationText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            return track;
        }
    }
}
