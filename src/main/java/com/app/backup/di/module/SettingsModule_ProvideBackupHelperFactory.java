package com.app.backup.di.module;

import com.app.backup.AutoBackupScheduler;
import com.app.backup.prefs.BackupPermission;

/**
 * Raw dagger.a.b_2 implementation; create() returns it typed for AutoBackupScheduler.
 */
public final class SettingsModule_ProvideBackupHelperFactory 
    implements dagger.a.b_2 {
    private final SettingsModule module;
    private final javax.a.a_2<BackupPermission> settingsProvider;

    @Override
    public Object b() {
        return provide();
    }

    public SettingsModule_ProvideBackupHelperFactory(
        SettingsModule module, 
        javax.a.a_2<BackupPermission> settingsProvider) { 
        assert module != null;
        this.module = module;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Each call builds a new AutoBackupScheduler from the BackupPermission supplied by
     * settingsProvider.
     */
    public AutoBackupScheduler provide() {    
        return dagger.a.e.a(
            module.provideBackupHelper(settingsProvider.b()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.a.b_2<AutoBackupScheduler> create(
        SettingsModule module, 
        javax.a.a_2<BackupPermission> settingsProvider) { 
        return new SettingsModule_ProvideBackupHelperFactory(module, settingsProvider);
    }
}
