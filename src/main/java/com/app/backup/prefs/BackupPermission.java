/*
 * Read access to a backup-enabled flag, plus an editor subtype that sets it.
 */
package com.app.backup.prefs;

public interface BackupPermission {
    boolean isEnabled();

    interface BackupPermissionEditor extends BackupPermission {
        void setEnabled(boolean enabled);
    }
}
