package com.app.backup.di.module;

import android.content.SharedPreferences;

import com.app.backup.prefs.BackupPermission;

public final class SettingsModule_ProvideSettingsStoreFactory 
    implements dagger.a.b_2 {
    private final SettingsModule module;
    private final javax.a.a_2<SharedPreferences> preferencesProvider;

    @Override
    public Object b() {
        return provide();
    }

    public SettingsModule_ProvideSettingsStoreFactory(
        SettingsModule module, 
        javax.a.a_2<SharedPreferences> preferencesProvider) { 
        assert module != null;
        this.module = module;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }


    /**
     * Wraps the SharedPreferences in a new BackupPermissionStore on every call. Two stores share
     * preferences only if preferencesProvider returns the same instance.
     */
    public BackupPermission.BackupPermissionEditor provide() {    
        return dagger.a.e.a(
            module.provideSettingsStore(preferencesProvider.b()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }


    public static dagger.a.b_2<BackupPermission.BackupPermissionEditor> create(
        SettingsModule module, 
        javax.a.a_2<SharedPreferences> preferencesProvider) { 
        return new SettingsModule_ProvideSettingsStoreFactory(module, preferencesProvider);
    }

}
