package com.app.backup.di.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.analytics.EventLogger;
import com.app.backup.AutoBackupScheduler;
import com.app.backup.AutoBackupSchedulerMembersInjector;
import com.app.backup.data.BackupItem;
import com.app.backup.data.BackupObject;
import com.app.backup.di.module.BackupModule;
import com.app.backup.di.module.BackupModule_ProvideBackupDataSourceFactory;
import com.app.backup.di.module.BackupModule_ProvideBackupManagerFactory;
import com.app.backup.di.module.BackupModule_ProvideBackupRepositoryFactory;
import com.app.backup.di.module.BackupModule_ProvideBackupSourceFactory;
import com.app.backup.di.module.BackupModule_ProvideBackupStateFactory;
import com.app.backup.di.module.BackupModule_ProvideBackupTaskFactory;
import com.app.backup.di.module.PresenterModule;
import com.app.backup.di.module.PresenterModule_ProvideBackupViewFactory;
import com.app.backup.di.module.PresenterModule_ProvidePresenterFactory;
import com.app.backup.di.module.SettingsModule;
import com.app.backup.di.module.SettingsModule_ProvideSettingsStoreFactory;
import com.app.backup.drive.BackupSource;
import com.app.backup.drive.BackupSyncApi;
import com.app.backup.drive.BackupValuesMapperFactory;
import com.app.backup.drive.GoogleDriveApi;
import com.app.backup.prefs.BackupPermission;
import com.app.backup.presentation.view.BackupSettingActivity;
import com.app.backup.presentation.view.BackupSettingActivityMembersInjector;
import com.app.backup.presenter.BackupController;
import com.app.provider.module.CompositeProviderFactory;
import com.app.provider.module.ProviderModule;
import com.app.provider.module.ProvidersArrayFactory;
import com.app.tools.ContextPermissionChecker;
import com.app.tools.PermissionChecker;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

/**
 * The backup graph of one application: one Drive client and one backup controller, shared by the
 * settings screen and the automatic backup.
 */
public final class DaggerBackupSettingComponent implements BackupSettingComponent {
    private final MembersInjector<BackupSettingActivity> settingActivityInjector;
    private final MembersInjector<AutoBackupScheduler> schedulerInjector;

    @SuppressWarnings("unchecked")
    public DaggerBackupSettingComponent(Context application) {
        BackupModule backupModule = new BackupModule();
        SettingsModule settingsModule = new SettingsModule();
        PresenterModule presenterModule = new PresenterModule();
        ProviderModule providerModule = new ProviderModule(application);

        Provider<Context> contextProvider = InstanceFactory.create(application);
        Provider<SharedPreferences> preferencesProvider =
                InstanceFactory.create(PreferenceManager.getDefaultSharedPreferences(application));
        Provider<PermissionChecker> networkProvider =
                InstanceFactory.<PermissionChecker>create(new ContextPermissionChecker(application));
        Provider<EventLogger> eventLoggerProvider = DoubleCheck.provider(
                CompositeProviderFactory.create(providerModule, ProvidersArrayFactory.create(providerModule)));

        Provider<BackupPermission.BackupPermissionEditor> settingsProvider =
                SettingsModule_ProvideSettingsStoreFactory.create(settingsModule, preferencesProvider);
        // The sign-in result reaches the same Drive client that the controller uses.
        Provider<GoogleDriveApi> driveProvider =
                DoubleCheck.provider(BackupModule_ProvideBackupStateFactory.create(backupModule));
        Provider<BackupSyncApi<BackupObject, BackupItem>> syncProvider =
                BackupModule_ProvideBackupSourceFactory.create(backupModule, driveProvider);
        Provider<BackupSource<BackupObject>> repositoryProvider =
                BackupModule_ProvideBackupRepositoryFactory.create(backupModule, contextProvider,
                        BackupModule_ProvideBackupDataSourceFactory.create(backupModule),
                        BackupValuesMapperFactory.create());
        Provider<BackupController> managerProvider = DoubleCheck.provider(
                BackupModule_ProvideBackupManagerFactory.create(backupModule, syncProvider,
                        repositoryProvider, settingsProvider, networkProvider));

        this.settingActivityInjector = BackupSettingActivityMembersInjector.create(
                PresenterModule_ProvidePresenterFactory.create(presenterModule, managerProvider,
                        contextProvider, eventLoggerProvider),
                PresenterModule_ProvideBackupViewFactory.create(presenterModule, driveProvider));
        this.schedulerInjector = AutoBackupSchedulerMembersInjector.create(
                BackupModule_ProvideBackupTaskFactory.create(backupModule, managerProvider));
    }

    @Override
    public BackupSettingActivityInjector settingInjector() {
        return new BackupSettingActivityInjector() {
            @Override
            public void injectMembers(BackupSettingActivity view) {
                settingActivityInjector.injectMembers(view);
            }
        };
    }

    @Override
    public void inject(AutoBackupScheduler service) {
        schedulerInjector.injectMembers(service);
    }
}
