/*
 * Keeps warning state in SharedPreferences under keys ending in the given suffix, so several
 * stores can share one preferences file.
 */
package com.app.warning;

import android.content.SharedPreferences;

public class SharedPrefsWarningStore implements DateWarningStore {
    private final SharedPreferences preferences;
    private final String suffix;

    public SharedPrefsWarningStore(SharedPreferences sharedPreferences, String suffix) {
        preferences = sharedPreferences;
        this.suffix = suffix;
    }

    @Override
    public void setLastDate(long v) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        preferences.edit().putLong("LastDate".concat(suffix), v).apply();
    }

    @Override
    public void setWarningEnabled(boolean warningEnabled) {
        preferences.edit().putBoolean("NO_MORE_WARNING_".concat(suffix), warningEnabled).apply();
    }

    @Override
    public long getLastDate() {
        // Reads 0 until a date is stored.
        return preferences.getLong("LastDate".concat(suffix), 0);
    }

    @Override
    public boolean isWarningEnabled() {
        // Reads true until a value is stored.
        return preferences.getBoolean("NO_MORE_WARNING_".concat(suffix), true);
    }
}
