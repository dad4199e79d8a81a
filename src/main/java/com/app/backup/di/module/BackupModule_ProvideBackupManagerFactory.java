package com.app.backup.di.module;

import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.drive.BackupSource;
import com.app.backup.drive.BackupSyncApi;
import com.app.backup.prefs.BackupPermission;
import com.app.backup.presenter.BackupController;
import com.app.tools.PermissionChecker;

/**
 * Implements dagger.a.b_2 without a type argument, so the override of b() returns Object. create()
 * hands it back as dagger.a.b_2<BackupController> through an unchecked conversion.
 */
public final class BackupModule_ProvideBackupManagerFactory implements dagger.a.b_2 {
    private final BackupModule module;
    private final javax.a.a_2<BackupSyncApi<BackupObject, BackupItem>> backupSourceProvider;
    private final javax.a.a_2<BackupSource<BackupObject>> repositoryProvider;
    private final javax.a.a_2<BackupPermission.BackupPermissionEditor> settingsProvider;
    private final javax.a.a_2<PermissionChecker> toolsProvider;

    @Override
    public Object b() {
        return provide();
    }

    public BackupModule_ProvideBackupManagerFactory(
        BackupModule module,
        javax.a.a_2<BackupSyncApi<BackupObject, BackupItem>> backupSourceProvider,
        javax.a.a_2<BackupSource<BackupObject>> repositoryProvider,
        javax.a.a_2<BackupPermission.BackupPermissionEditor> settingsProvider,
        javax.a.a_2<PermissionChecker> toolsProvider) {  
        // assert checks only run when assertions are enabled. Otherwise a null provider is stored
        // and throws NullPointerException on the first provide().
        assert module != null;
        this.module = module;
        assert backupSourceProvider != null;
        this.backupSourceProvider = backupSourceProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert toolsProvider != null;
        this.toolsProvider = toolsProvider;
    }

    public BackupController provide() {
        // Each call resolves the four providers left to right and builds a new BackupPresenter
        // through provideBackupManager.
        return dagger.a.e.a(
            module.provideBackupManager(backupSourceProvider.b(), repositoryProvider.b(), settingsProvider.b(), toolsProvider.b()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.a.b_2<BackupController> create(
        BackupModule module,
        javax.a.a_2<BackupSyncApi<BackupObject, BackupItem>> backupSourceProvider,
        javax.a.a_2<BackupSource<BackupObject>> repositoryProvider,
        javax.a.a_2<BackupPermission.BackupPermissionEditor> settingsProvider,
        javax.a.a_2<PermissionChecker> toolsProvider) {  
        return new BackupModule_ProvideBackupManagerFactory(module, backupSourceProvider, repositoryProvider, settingsProvider, toolsProvider);
    }
}
