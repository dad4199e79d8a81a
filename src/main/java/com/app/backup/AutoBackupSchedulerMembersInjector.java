/*
 * Dagger members injector that gives AutoBackupScheduler a lazy BackupStarter. injectMembers wraps
 * the provider with DoubleCheck.lazy, so the starter is created on the first get() and the same
 * instance is returned after that; a null target throws NullPointerException.
 */
package com.app.backup;

import com.app.backup.presenter.BackupStarter;

public final class AutoBackupSchedulerMembersInjector implements dagger.MembersInjector<AutoBackupScheduler> {
    private final javax.inject.Provider<BackupStarter> backupTaskProvider;

    public AutoBackupSchedulerMembersInjector(javax.inject.Provider<BackupStarter> backupTaskProvider) {
        assert backupTaskProvider != null;
        this.backupTaskProvider = backupTaskProvider;
    }

    @Override
    public void injectMembers(AutoBackupScheduler instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.setBackupTaskProvider(dagger.internal.DoubleCheck.lazy(this.backupTaskProvider));
        }
    }

    public static dagger.MembersInjector<AutoBackupScheduler> create(javax.inject.Provider<BackupStarter> backupTaskProvider) {
        return new AutoBackupSchedulerMembersInjector(backupTaskProvider);
    }
}
