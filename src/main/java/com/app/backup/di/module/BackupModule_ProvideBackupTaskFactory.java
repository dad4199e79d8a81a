package com.app.backup.di.module;

import com.app.backup.presenter.BackupController;
import com.app.backup.presenter.BackupStarter;

public final class BackupModule_ProvideBackupTaskFactory implements dagger.a.b_2 {
    private final BackupModule module;
    private final javax.a.a_2<BackupController> managerProvider;

    @Override
    public Object b() {
        return provide();
    }

    public BackupModule_ProvideBackupTaskFactory(BackupModule module, 
            javax.a.a_2<BackupController> managerProvider) {
        assert module != null;
        this.module = module;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
    }

    /**
     * The controller is returned as BackupStarter without wrapping, so within one call the starter
     * and the controller are the same object.
     */
    public BackupStarter provide() {
        return dagger.a.e.a(
            module.provideBackupTask(managerProvider.b()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.a.b_2<BackupStarter> create(BackupModule module, 
            javax.a.a_2<BackupController> managerProvider) {
        return new BackupModule_ProvideBackupTaskFactory(module, managerProvider);
    }
}
