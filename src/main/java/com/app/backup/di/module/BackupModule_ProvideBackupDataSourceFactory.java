/*
 * Hands out TrackCursorMapper instances by calling BackupModule.provideBackupDataSource on every
 * get() or provide(), with no caching, so each call yields a new mapper.
 */
package com.app.backup.di.module;

import com.app.backup.data.TrackCursorMapper;

public final  class BackupModule_ProvideBackupDataSourceFactory 
        implements dagger.internal.Factory {
    private final BackupModule module;

    @Override
    public Object get() {
        return provide();
    }

    public BackupModule_ProvideBackupDataSourceFactory(BackupModule module) {
        // This check runs only when Java assertions are enabled; otherwise a null module is stored
        // and fails later, inside provide().
        assert module != null;
        this.module = module;
    }

    public TrackCursorMapper provide() {    
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupDataSource(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<TrackCursorMapper> create(BackupModule module) { 
        return new BackupModule_ProvideBackupDataSourceFactory(module);
    }
}
