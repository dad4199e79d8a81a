/*
 * Creates an AutoBackupScheduler from the BackupPermission resolved by settingsProvider, through
 * SettingsModule.provideBackupHelper. That method calls new each time, so every provide() yields a
 * separate scheduler.
 */
package com.app.backup.di.module;

import com.app.backup.AutoBackupScheduler;
import com.app.backup.prefs.BackupPermission;

/**
 * Raw dagger.internal.Factory implementation; create() returns it typed for AutoBackupScheduler.
 */
public final class SettingsModule_ProvideBackupHelperFactory 
    implements dagger.internal.Factory {
    private final SettingsModule module;
    private final javax.inject.Provider<BackupPermission> settingsProvider;

    @Override
    public Object get() {
        return provide();
    }

    public SettingsModule_ProvideBackupHelperFactory(
        SettingsModule module, 
        javax.inject.Provider<BackupPermission> settingsProvider) { 
        // The asserts apply only with assertions enabled; otherwise a null provider fails later,
        // at provide().
        assert module != null;
        this.module = module;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public AutoBackupScheduler provide() {    
        // If the module returned null, checkNotNull would throw NullPointerException with this
        // message instead of returning.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupHelper(settingsProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<AutoBackupScheduler> create(
        SettingsModule module, 
        javax.inject.Provider<BackupPermission> settingsProvider) { 
        return new SettingsModule_ProvideBackupHelperFactory(module, settingsProvider);
    }
}
