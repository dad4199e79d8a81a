/*
 * Builds the permission editor by resolving SharedPreferences and passing it to
 * SettingsModule.provideSettingsStore. That method wraps it in a new BackupPermissionStore on each
 * provide() call.
 */
package com.app.backup.di.module;

import android.content.SharedPreferences;

import com.app.backup.prefs.BackupPermission;

/**
 * Raw Factory type: get() yields Object, and create() exposes the
 * Factory<BackupPermission.BackupPermissionEditor> view.
 */
public final class SettingsModule_ProvideSettingsStoreFactory 
    implements dagger.internal.Factory {
    private final SettingsModule module;
    private final javax.inject.Provider<SharedPreferences> preferencesProvider;

    @Override
    public Object get() {
        return provide();
    }

    public SettingsModule_ProvideSettingsStoreFactory(
        SettingsModule module, 
        javax.inject.Provider<SharedPreferences> preferencesProvider) { 
        // Both checks are skipped unless Java assertions are on; nulls then fail inside provide().
        assert module != null;
        this.module = module;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }


    public BackupPermission.BackupPermissionEditor provide() {    
        return dagger.internal.Preconditions.checkNotNull(
            module.provideSettingsStore(preferencesProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }


    public static dagger.internal.Factory<BackupPermission.BackupPermissionEditor> create(
        SettingsModule module, 
        javax.inject.Provider<SharedPreferences> preferencesProvider) { 
        return new SettingsModule_ProvideSettingsStoreFactory(module, preferencesProvider);
    }

}
