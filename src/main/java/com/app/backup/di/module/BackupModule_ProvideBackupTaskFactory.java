/*
 * Supplies BackupStarter by passing the resolved BackupController through
 * BackupModule.provideBackupTask. That method returns the same object, so the starter and the
 * controller are one instance per lookup.
 */
package com.app.backup.di.module;

import com.app.backup.presenter.BackupController;
import com.app.backup.presenter.BackupStarter;

/**
 * Implements the raw Factory, so get() returns Object; create() returns it as
 * Factory<BackupStarter> through an unchecked conversion.
 */
public final class BackupModule_ProvideBackupTaskFactory implements dagger.internal.Factory {
    private final BackupModule module;
    private final javax.inject.Provider<BackupController> managerProvider;

    @Override
    public Object get() {
        return provide();
    }

    public BackupModule_ProvideBackupTaskFactory(BackupModule module, 
            javax.inject.Provider<BackupController> managerProvider) {
        // With assertions disabled, null arguments pass through unchecked.
        assert module != null;
        this.module = module;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
    }

    public BackupStarter provide() {
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupTask(managerProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<BackupStarter> create(BackupModule module, 
            javax.inject.Provider<BackupController> managerProvider) {
        return new BackupModule_ProvideBackupTaskFactory(module, managerProvider);
    }
}
