package com.app.backup;

import com.app.backup.presenter.BackupStarter;

/**
 * Supplies the backup provider of AutoBackupScheduler, which its constructor does not take.
 */
public final class AutoBackupSchedulerMembersInjector implements dagger.b_2<AutoBackupScheduler> {
    private final javax.a.a_2<BackupStarter> backupTaskProvider;

    public AutoBackupSchedulerMembersInjector(javax.a.a_2<BackupStarter> backupTaskProvider) {
        // Only checked when Java assertions are enabled.
        assert backupTaskProvider != null;
        this.backupTaskProvider = backupTaskProvider;
    }

    @Override
    public void a(AutoBackupScheduler instance) {
        // A null instance fails at once with a descriptive message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.setBackupTaskProvider(dagger.a.a_2.b(this.backupTaskProvider));
        }
    }

    public static dagger.b_2<AutoBackupScheduler> create(javax.a.a_2<BackupStarter> backupTaskProvider) {
        return new AutoBackupSchedulerMembersInjector(backupTaskProvider);
    }
}
