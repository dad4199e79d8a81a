package com.app.history;

import com.app.tools.TrackDatabaseHelper;

/**
 * The tracks the user listened to (the play_history table PlaybackTracker fills).
 */
public class ListenHistory {

    private final TrackDatabaseHelper database;

    public ListenHistory() {
        this(TrackDatabaseHelper.getInstance());
    }

    public ListenHistory(TrackDatabaseHelper database) {
        this.database = database;
    }

    public int count() {
        android.database.Cursor cursor = database.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM play_history", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Forgets every track listened to. */
    public void clear() {
        database.getWritableDatabase().delete("play_history", null, null);
    }
}
