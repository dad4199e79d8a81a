/*
 * Hands out a GoogleDriveApi as BackupSyncApi<BackupObject, BackupItem> by passing the provider's
 * value through BackupModule.provideBackupSource, which returns it unchanged.
 */
package com.app.backup.di.module;

import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.drive.BackupSyncApi;
import com.app.backup.drive.GoogleDriveApi;

/**
 * Raw Factory type, so get() returns Object; create() hands it out typed as
 * Factory<BackupSyncApi<BackupObject, BackupItem>> through an unchecked conversion.
 */
public final class BackupModule_ProvideBackupSourceFactory 
        implements dagger.internal.Factory {
    private final BackupModule module;
    private final javax.inject.Provider<GoogleDriveApi> taskProvider;

    @Override
    public Object get() {
        return provide();
    }

    public BackupModule_ProvideBackupSourceFactory(
        BackupModule module,
        javax.inject.Provider<GoogleDriveApi> taskProvider) {  
        assert module != null;
        this.module = module;
        assert taskProvider != null;
        this.taskProvider = taskProvider;
    }

    public BackupSyncApi<BackupObject, BackupItem> provide() {
        // The object returned is whatever taskProvider yields, so which instance callers get is
        // decided by taskProvider, not by this factory.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupSource(taskProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<BackupSyncApi<BackupObject, BackupItem>> create(
        BackupModule module, 
        javax.inject.Provider<GoogleDriveApi> taskProvider) {
        return new BackupModule_ProvideBackupSourceFactory(module, taskProvider);
    }
}
