package com.app.backup.di.module;

import android.content.Context;

import com.app.backup.data.BackupObject;
import com.app.backup.data.TrackCursorMapper;
import com.app.backup.drive.BackupSource;
import com.app.backup.drive.BackupValuesMapper;

/**
 * Raw dagger.a.b_2 implementation, so b() returns Object. create() gives back the typed
 * BackupSource<BackupObject> view.
 */
public final class BackupModule_ProvideBackupRepositoryFactory 
    implements dagger.a.b_2 {
    private final BackupModule module;
    private final javax.a.a_2<Context> contextProvider;
    private final javax.a.a_2<TrackCursorMapper> dataSourceProvider;
    private final javax.a.a_2<BackupValuesMapper> stateProvider;

    @Override
    public Object b() {
        return provide();
    }

    public BackupModule_ProvideBackupRepositoryFactory( 
        BackupModule module,
        javax.a.a_2<Context> contextProvider,
        javax.a.a_2<TrackCursorMapper> dataSourceProvider,
        javax.a.a_2<BackupValuesMapper> stateProvider) {  
        // These checks are skipped when assertions are disabled, leaving a null provider to
        // surface only in provide().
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
        // Context, cursor mapper and values mapper are resolved in that order on every call, so
        // every call builds a new DriveBackupRepository.
        return dagger.a.e.a(
            module.provideBackupRepository(
                contextProvider.b(), 
                dataSourceProvider.b(),
                stateProvider.b()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.a.b_2<BackupSource<BackupObject>> create( 
        BackupModule module,
        javax.a.a_2<Context> contextProvider,
        javax.a.a_2<TrackCursorMapper> dataSourceProvider,
        javax.a.a_2<BackupValuesMapper> stateProvider) { 
        return new BackupModule_ProvideBackupRepositoryFactory(module, contextProvider, dataSourceProvider, stateProvider);
    }
}
