/*
 * Builds the BackupController by resolving four providers and passing their values to
 * BackupModule.provideBackupManager. Every provide() call fetches fresh values from each provider
 * and asks the module again. The module always constructs a new BackupPresenter, so this factory
 * caches nothing and each call yields a distinct controller.
 */
package com.app.backup.di.module;

import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.drive.BackupSource;
import com.app.backup.drive.BackupSyncApi;
import com.app.backup.prefs.BackupPermission;
import com.app.backup.presenter.BackupController;
import com.app.tools.PermissionChecker;

/**
 * Implements dagger.internal.Factory without a type argument, so the override of b() returns Object. create()
 * hands it back as dagger.internal.Factory<BackupController> through an unchecked conversion.
 */
public final class BackupModule_ProvideBackupManagerFactory implements dagger.internal.Factory {
    private final BackupModule module;
    private final javax.inject.Provider<BackupSyncApi<BackupObject, BackupItem>> backupSourceProvider;
    private final javax.inject.Provider<BackupSource<BackupObject>> repositoryProvider;
    private final javax.inject.Provider<BackupPermission.BackupPermissionEditor> settingsProvider;
    private final javax.inject.Provider<PermissionChecker> toolsProvider;

    @Override
    public Object get() {
        return provide();
    }

    public BackupModule_ProvideBackupManagerFactory(
        BackupModule module,
        javax.inject.Provider<BackupSyncApi<BackupObject, BackupItem>> backupSourceProvider,
        javax.inject.Provider<BackupSource<BackupObject>> repositoryProvider,
        javax.inject.Provider<BackupPermission.BackupPermissionEditor> settingsProvider,
        javax.inject.Provider<PermissionChecker> toolsProvider) {  
        // Each assert fires only with Java assertions enabled; without them a null provider is
        // accepted here and only surfaces as a NullPointerException when provide() calls get() on
        // it.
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
        // Providers are read left to right: sync API, repository, permission editor, checker. A
        // null result from the module makes checkNotNull throw NullPointerException with the given
        // message.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupManager(backupSourceProvider.get(), repositoryProvider.get(), settingsProvider.get(), toolsProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Equivalent to calling the constructor; the static form lets callers obtain the factory under
     * its typed interface.
     */
    public static dagger.internal.Factory<BackupController> create(
        BackupModule module,
        javax.inject.Provider<BackupSyncApi<BackupObject, BackupItem>> backupSourceProvider,
        javax.inject.Provider<BackupSource<BackupObject>> repositoryProvider,
        javax.inject.Provider<BackupPermission.BackupPermissionEditor> settingsProvider,
        javax.inject.Provider<PermissionChecker> toolsProvider) {  
        return new BackupModule_ProvideBackupManagerFactory(module, backupSourceProvider, repositoryProvider, settingsProvider, toolsProvider);
    }
}
