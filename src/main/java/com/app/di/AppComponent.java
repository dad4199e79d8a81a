package com.app.di;

import com.app.App;
import com.app.backup.di.component.BackupSettingComponent;
import com.app.backup.di.component.DaggerBackupSettingComponent;

/**
 * The app's components reached through App.getAppComponent(); each is created on first use and
 * kept for the life of the application.
 */
public class AppComponent {

    private final App app;
    private BackupSettingComponent backupComponent;

    public AppComponent(App app) {
        this.app = app;
    }

    /** The backup graph: the backup settings screen and the automatic backup. */
    public synchronized BackupSettingComponent backupComponent() {
        if (backupComponent == null) {
            backupComponent = new DaggerBackupSettingComponent(app);
        }
        return backupComponent;
    }
}
