/*
 * Keeps one boolean flag in SharedPreferences under a single key, which both methods read and
 * write.
 */
package com.app.constraints.settings;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PreferencesFlagStore implements FlagStore {

    @NonNull
    private final SharedPreferences preferences;

    public PreferencesFlagStore(@NonNull final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean isEnabled() {
        // Returns true until something has written the key.
        return preferences.getBoolean("foreground_streaming_notification_permission", true);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // apply writes to disk asynchronously, but later reads see the new value at once.
        preferences.edit().putBoolean("foreground_streaming_notification_permission", enabled).apply();
    }
}
