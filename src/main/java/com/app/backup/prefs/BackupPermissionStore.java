/*
 * Keeps the backup permission as one boolean in the supplied SharedPreferences, false when never
 * set.
 */
package com.app.backup.prefs;

import android.content.SharedPreferences;

public class BackupPermissionStore implements BackupPermission.BackupPermissionEditor {

    private final SharedPreferences prefs;

    public BackupPermissionStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean isEnabled() {
        return prefs.getBoolean("GOOGLE_DRIVE_BACKUP_PERMISSION", false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // apply writes in the background, but isEnabled sees the new value at once from the
        // in-memory preferences.
        prefs.edit().putBoolean("GOOGLE_DRIVE_BACKUP_PERMISSION", enabled).apply();
    }
}
