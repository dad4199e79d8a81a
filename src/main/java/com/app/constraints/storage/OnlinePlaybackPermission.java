package com.app.constraints.storage;

import android.content.SharedPreferences;

/**
 * Stores the online playback permission as a SharedPreferences boolean, read fresh on every call
 * and written by setEnabled.
 */
public class OnlinePlaybackPermission implements PlaybackPermission {
    private final SharedPreferences prefs;

    public OnlinePlaybackPermission(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean isPermitted() {
        // Unset means not permitted.
        return prefs.getBoolean("ONLINE_PLAYBACK_PERMISSION", false);
    }

    @Override
    public void setEnabled(boolean value) {
        prefs.edit().putBoolean("ONLINE_PLAYBACK_PERMISSION", value).apply();
    }
}
