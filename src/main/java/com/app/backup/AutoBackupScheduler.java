/*
 * Debounces user events into backups: each counted event, while backups are permitted and none is
 * running, restarts a one-minute timer whose expiry runs a backup from the injected BackupStarter.
 * saveInProgress is set when the backup starts and cleared in doFinally; while it is set, events
 * are ignored rather than queued. setBackupTaskProvider has to be called before the first timer
 * fires, since the provider is only read at that point.
 */
package com.app.backup;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.app.Logger;
import com.app.backup.presenter.BackupStarter;
import com.app.backup.prefs.BackupPermission;

import java.util.concurrent.TimeUnit;

public class AutoBackupScheduler implements BackupTrigger {
    private final BackupPermission permissionChecker;
    /**
     * Holds at most the one pending timer-and-backup chain. Because countUserEvent clears it only
     * when no save is running, clearing cancels a waiting timer and not a backup.
     */
    private CompositeDisposable disposables;
    private dagger.Lazy<BackupStarter> backupTaskProvider;
    private final int intervalMinutes = 1;
    private boolean saveInProgress = false;

    public AutoBackupScheduler(BackupPermission permissionChecker) {
        this.disposables = new CompositeDisposable();
        this.permissionChecker = permissionChecker;
    }

    public void setBackupTaskProvider(dagger.Lazy<BackupStarter> backupTaskProvider) {
        this.backupTaskProvider = backupTaskProvider;
    }

    @Override
    public void countUserEvent() {
        Logger.logDebug("GoogleDriveApi", "count user event. Backup permission: " + permissionChecker.isEnabled() + " save in progress: " + saveInProgress);
        if (permissionChecker.isEnabled() && !saveInProgress) {
            // Restart the delay so the backup runs one minute after the latest event
            disposables.clear();
            Logger.logDebug("GoogleDriveApi", "add new timer subscription");
            // Events at 0 s and 40 s with no save running cancel the first timer and leave one
            // backup at 100 s; an event at 120 s while that backup is still running is ignored.
            disposables.add(Observable.timer(1L, TimeUnit.MINUTES)
                    .flatMapCompletable(new Function<Long, io.reactivex.CompletableSource>() {
                        @Override
                        public io.reactivex.CompletableSource apply(Long p1) throws Exception {
                            Logger.logInfo("GoogleDriveApi", "createBackup");
                            saveInProgress = true;
                            return backupTaskProvider.get().backup();

                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {

                            Logger.logDebug("GoogleDriveApi", "change save in progress");
                            saveInProgress = false;
                        }
                    })
                    .subscribe(new Action() {
                                   @Override
                                   public void run() throws Exception {
                                   }
                    }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable p1) throws Exception {
                                       logError(p1);
                                   }
                    // Errors are only logged, wrapped in a new Exception; the backup is not
                    // retried until the next counted event.
                    public void logError(Throwable it) throws Exception {
                        Logger.logException(this, new Exception(it));
                    }
                    }));
        }

    }
}
