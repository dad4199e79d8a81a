package com.app.lyrics.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The tracks whose lyrics the user has asked for, kept across runs.
 */
public class LyricsRequestStore {
    private static final String PREFS = "lyrics_requests";
    private static final String KEY = "requested_track_ids";
    private final SharedPreferences prefs;

    public LyricsRequestStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void markRequested(long trackId) {
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
        ids.add(String.valueOf(trackId));
        prefs.edit().putStringSet(KEY, ids).apply();
    }

    public boolean isRequested(long trackId) {
        return prefs.getStringSet(KEY, new HashSet<String>()).contains(String.valueOf(trackId));
    }
}
