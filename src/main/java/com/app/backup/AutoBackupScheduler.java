package com.app.backup;

import b.a.d.f;
import b.a.d.g;
import b.a.n;

import com.app.Logger;
import com.app.backup.presenter.BackupStarter;
import com.app.backup.prefs.BackupPermission;

import java.util.concurrent.TimeUnit;

/**
 * Starts a backup after user activity, but only while backup is permitted and no backup is
 * running.
 */
public class AutoBackupScheduler implements BackupTrigger {
    private final BackupPermission permissionChecker;
    private b.a.b.a_2 disposables;
    private dagger.a_2<BackupStarter> backupTaskProvider;
    private final int intervalMinutes = 1;
    /**
     * Set when the timer fires and cleared by the callback below. While it is true, user events
     * are ignored, not queued.
     */
    private boolean saveInProgress = false;

    public AutoBackupScheduler(BackupPermission permissionChecker) {
        this.disposables = new b.a.b.a_2();
        this.permissionChecker = permissionChecker;
    }

    /**
     * Injected after construction. It must be set before the first timer fires, because the timer
     * callback uses it without a null check.
     */
    public void setBackupTaskProvider(dagger.a_2<BackupStarter> backupTaskProvider) {
        this.backupTaskProvider = backupTaskProvider;
    }

    @Override
    public void countUserEvent() {
        Logger.logDebug("GoogleDriveApi", "count user event. Backup permission: " + permissionChecker.isEnabled() + " save in progress: " + saveInProgress);
        // Events that arrive while backup is disabled or a save is running schedule nothing.
        if (permissionChecker.isEnabled() && !saveInProgress) {
            // Restart the delay so the backup runs one minute after the latest event
            disposables.c();
            Logger.logDebug("GoogleDriveApi", "add new timer subscription");
            disposables.a(n.b(1L, TimeUnit.MINUTES)
                    .c(new g() {
                        @Override
                        public Object apply(Object p1) throws Exception {
                            Logger.log("GoogleDriveApi", "createBackup");
                            // Set before the backup starts so that events arriving during the save
                            // are dropped.
                            saveInProgress = true;
                            return ((BackupStarter) backupTaskProvider.b()).backup();

                        }
                    })
                    .e(new b.a.d.a_2() {
                        @Override
                        public void run() throws Exception {

                            Logger.logDebug("GoogleDriveApi", "change save in progress");
                            saveInProgress = false;
                        }
                    })
                    .a(new b.a.d.a_2() {
                                   @Override
                                   public void run() throws Exception {
                                   }
                    }, new f() {
                                   @Override
                                   public void accept(Object p1) throws Exception {
                                       logError((Throwable) p1);
                                   }
                    public void logError(Throwable it) throws Exception {
                        // The cause is wrapped in a new Exception before it is logged.
                        Logger.logException(this, new Exception(it));
                    }
                    }));
        }

    }
}
