/*
 * Component contract that returns a BackupSettingActivityInjector and injects members into an
 * AutoBackupScheduler.
 */
package com.app.backup.di.component;

import com.app.backup.AutoBackupScheduler;

public interface BackupSettingComponent {
    BackupSettingActivityInjector settingInjector();
    void inject(AutoBackupScheduler service);
}
