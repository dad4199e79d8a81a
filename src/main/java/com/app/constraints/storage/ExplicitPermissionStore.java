/*
 * Persists the explicit permission as a SharedPreferences boolean, reading it once and then
 * serving it from a field that setPermitted keeps in step with what it writes.
 */
package com.app.constraints.storage;

import android.content.SharedPreferences;

import javax.annotation.Nullable;

public class ExplicitPermissionStore implements ExplicitPermission {
    private final SharedPreferences prefs;

    @Nullable
    private Boolean cachedValue;

    public ExplicitPermissionStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean isAllowed() {
        if (cachedValue == null) {
            // Defaults to true when the key was never written.
            cachedValue = prefs.getBoolean("EXPLICIT_PERMISSION", true);
        }
        return cachedValue;
    }

    @Override
    public void setPermitted(boolean value) {
        cachedValue = value;
        prefs.edit().putBoolean("EXPLICIT_PERMISSION", cachedValue).apply();
    }
}
