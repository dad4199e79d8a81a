/*
 * Declares a single method that takes the BackupSettingActivity whose members are to be injected.
 */
package com.app.backup.di.component;

import com.app.backup.presentation.view.BackupSettingActivity;

public interface BackupSettingActivityInjector {
    void injectMembers(BackupSettingActivity view);
}
