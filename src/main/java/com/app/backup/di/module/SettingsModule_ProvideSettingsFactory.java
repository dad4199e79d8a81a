/*
 * Provides BackupPermission by resolving the permission editor and returning it unchanged through
 * SettingsModule.provideSettings. The permission and editor views are therefore one object for
 * each resolved editor.
 */
package com.app.backup.di.module;

import com.app.backup.prefs.BackupPermission;

/**
 * Raw Factory: get() returns Object, and create() returns it as Factory<BackupPermission> through
 * an unchecked conversion.
 */
public final class SettingsModule_ProvideSettingsFactory implements dagger.internal.Factory {
    private final SettingsModule module;
    private final javax.inject.Provider<BackupPermission.BackupPermissionEditor> settingsStoreProvider;

    @Override
    public Object get() {
        return provide();
    }

    public SettingsModule_ProvideSettingsFactory( 
        SettingsModule module, 
        javax.inject.Provider<BackupPermission.BackupPermissionEditor> settingsStoreProvider) {  
        assert module != null;
        this.module = module;
        assert settingsStoreProvider != null;
        this.settingsStoreProvider = settingsStoreProvider;
    }


    public BackupPermission provide() {    
        // Every call asks settingsStoreProvider again, so any sharing of the editor comes from
        // that provider.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideSettings(settingsStoreProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }


    public static dagger.internal.Factory<BackupPermission> create(
        SettingsModule module, 
        javax.inject.Provider<BackupPermission.BackupPermissionEditor> settingsStoreProvider) { 
        return new SettingsModule_ProvideSettingsFactory(module, settingsStoreProvider);
    }
}
