/*
 * Factory for GoogleDriveApi; each provide() calls BackupModule.provideBackupState, which
 * constructs a new instance every time.
 */
package com.app.backup.di.module;

import com.app.backup.drive.GoogleDriveApi;

public final class BackupModule_ProvideBackupStateFactory 
    implements dagger.internal.Factory {
    private final BackupModule module;

    @Override
    public Object get() {
        return provide();
    }

    public BackupModule_ProvideBackupStateFactory(BackupModule module) {  
        assert module != null;
        this.module = module;
    }

    public GoogleDriveApi provide() {
        // Because provideBackupState uses new, checkNotNull always passes, and two calls yield two
        // distinct GoogleDriveApi objects.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupState(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<GoogleDriveApi> create(BackupModule module) { 
        return new BackupModule_ProvideBackupStateFactory(module);
    }
}
