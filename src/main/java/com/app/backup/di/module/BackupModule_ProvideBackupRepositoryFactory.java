/*
 * Produces the BackupSource<BackupObject> repository by resolving a Context, a TrackCursorMapper
 * and a BackupValuesMapper and passing them to BackupModule.provideBackupRepository. Nothing is
 * cached, so each provide() builds a new DriveBackupRepository. The database helper inside it
 * comes from TrackDatabaseHelper.getInstance.
 */
package com.app.backup.di.module;

import android.content.Context;

import com.app.backup.data.BackupObject;
import com.app.backup.data.TrackCursorMapper;
import com.app.backup.drive.BackupSource;
import com.app.backup.drive.BackupValuesMapper;

/**
 * Raw dagger.internal.Factory implementation, so b() returns Object. create() gives back the typed
 * BackupSource<BackupObject> view.
 */
public final class BackupModule_ProvideBackupRepositoryFactory 
    implements dagger.internal.Factory {
    private final BackupModule module;
    /**
     * The module uses this Context twice: once to get the database helper and once to get its
     * ContentResolver.
     */
    private final javax.inject.Provider<Context> contextProvider;
    private final javax.inject.Provider<TrackCursorMapper> dataSourceProvider;
    private final javax.inject.Provider<BackupValuesMapper> stateProvider;

    @Override
    public Object get() {
        return provide();
    }

    public BackupModule_ProvideBackupRepositoryFactory( 
        BackupModule module,
        javax.inject.Provider<Context> contextProvider,
        javax.inject.Provider<TrackCursorMapper> dataSourceProvider,
        javax.inject.Provider<BackupValuesMapper> stateProvider) {  
        // These null checks run only when assertions are enabled at runtime; otherwise they are
        // skipped entirely.
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert dataSourceProvider != null;
        this.dataSourceProvider = dataSourceProvider;
        assert stateProvider != null;
        this.stateProvider = stateProvider;
    }

    public BackupSource<BackupObject> provide() {
        // The providers are resolved in argument order (context, mapper, state) before the module
        // is called; a null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupRepository(
                contextProvider.get(), 
                dataSourceProvider.get(),
                stateProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<BackupSource<BackupObject>> create( 
        BackupModule module,
        javax.inject.Provider<Context> contextProvider,
        javax.inject.Provider<TrackCursorMapper> dataSourceProvider,
        javax.inject.Provider<BackupValuesMapper> stateProvider) { 
        return new BackupModule_ProvideBackupRepositoryFactory(module, contextProvider, dataSourceProvider, stateProvider);
    }
}
