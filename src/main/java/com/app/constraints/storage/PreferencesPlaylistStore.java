package com.app.constraints.storage;

import android.content.SharedPreferences;

import com.app.Logger;
import com.app.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each id list as a comma-separated string in SharedPreferences and parses it into a new
 * list of Long on every read. Writes store the string exactly as given, so callers must use that
 * format for reads to return the ids.
 */
public class PreferencesPlaylistStore implements PlaylistStore<String> {
    /**
     * Per-key fallback text for unset preferences; any key not listed here falls back to null.
     */
    private static final androidx.collection.ArrayMap<String, String> defaults = new androidx.collection.ArrayMap<String, String>() {
        {
            put("foregroundStreamingPossessors", "");
        }
    };

    private final SharedPreferences prefs;

    public PreferencesPlaylistStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public List<Long> readPlaylist(String key) {
        return readPlaylist(key, defaults.get(key));
    }

    private List<Long> readPlaylist(String key, String alt) {
        List<Long> ids = new ArrayList<>();
        String value = prefs.getString(key, alt);
        // When Tools.isEmptyText reports the text empty, the returned list stays empty rather than
        // null.
        if (!Tools.isEmptyText((CharSequence) value)) {
            parseIds(ids, value);
        }

        return ids;
    }

    @Override
    public void writePlaylist(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // parses a comma-separated list of ids, skipping malformed entries
    private void parseIds(List<Long> ids, String value) {
        // Tokens are not trimmed: "12,x, 7" yields [12] and logs two exceptions. split drops
        // trailing empty tokens, but "1,,2" logs one for the empty middle token, and out-of-range
        // numbers are skipped the same way.
        String[] tokens = value.split(",");
        for (String temp : tokens) {
            try {
                long l = Long.parseLong(temp);
                ids.add(l);
            } catch (NumberFormatException e) {
                Logger.logException(this, e);
            }
        }
    }
}
