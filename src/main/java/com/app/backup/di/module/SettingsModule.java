/*
 * Preference-backed bindings: a BackupPermissionStore wraps SharedPreferences as the permission
 * editor. That editor is also handed out as BackupPermission, which is fed into
 * AutoBackupScheduler.
 */
package com.app.backup.di.module;

import android.content.SharedPreferences;

import com.app.backup.AutoBackupScheduler;
import com.app.backup.prefs.BackupPermission;
import com.app.backup.prefs.BackupPermissionStore;

public class SettingsModule {

    BackupPermission.BackupPermissionEditor provideSettingsStore(SharedPreferences settings) {
        return new BackupPermissionStore(settings);
    }

    AutoBackupScheduler provideBackupHelper(BackupPermission settings) {
        return new AutoBackupScheduler(settings);
    }

    /**
     * Returns the editor object itself, so BackupPermission and the editor are the same instance.
     */
    BackupPermission provideSettings(BackupPermission.BackupPermissionEditor settings) {
        return settings;
    }

}
