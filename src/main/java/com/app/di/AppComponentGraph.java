package com.app.di;

import android.preference.PreferenceManager;

import com.app.App;
import com.app.api.client.ServiceFactory;
import com.app.authorization.core.AuthorizationProvider;
import com.app.authorization.di.AuthorizationActivityInjector;
import com.app.authorization.di.DaggerAuthorizationComponent;
import com.app.authorization.personinfo.di.DaggerPersonInfoComponent;
import com.app.authorization.personinfo.di.PersonInfoComponent;
import com.app.billing.subscription.SentSubscriptionsStore;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.registration.presentation.RegistrationContract;
import com.app.registration.presentation.presenter.RegistrationPresenter;
import com.app.registration.repository.ServerPersonRegistrationRepository;
import com.app.registration.validation.RegistrationValidator;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;
import com.app.tools.validation.EmailValidator;

/**
 * The app's graph (AppGraph), reached through App.getAppComponentGraph() and held by the app's
 * GraphHolder, and the app-wide objects its components share; each is created on first use.
 */
public class AppComponentGraph implements com.app.di2.AppGraph {

    private final App app;
    private DaggerAuthorizationComponent authorizationComponent;
    private AuthorizationProvider authorizationProvider;
    private PeriodicSubscriptionChecker subscriptionChecker;
    private SubscriptionPurchaser subscriptionPurchaser;

    public AppComponentGraph(App app) {
        this.app = app;
    }

    // --- account (sign in, sign up, person info) ---

    public synchronized AuthorizationActivityInjector getAuthorizationComponent() {
        if (authorizationComponent == null) {
            authorizationComponent = new DaggerAuthorizationComponent(app, this);
        }
        return authorizationComponent;
    }

    public synchronized PersonInfoComponent getPersonInfoComponent() {
        getAuthorizationComponent();
        return new DaggerPersonInfoComponent(authorizationComponent.authRepositoryProvider());
    }

    /** A new sign-up presenter, checking the form and registering on the server. */
    public RegistrationContract.Presenter registrationPresenter() {
        return new RegistrationPresenter(app.getEventLogger(), new RegistrationValidator(new EmailValidator(),
                new ServerPersonRegistrationRepository(ServiceFactory.createMainApi(app.getAnalyticsLogger()),
                        app.getTokenProvider())));
    }

    public synchronized AuthorizationProvider authorizationProvider() {
        if (authorizationProvider == null) {
            authorizationProvider = com.app.di.providers.AuthorizerFactory.create(app.getAppModule(), app::getTokenProvider).get();
        }
        return authorizationProvider;
    }

    // --- subscription state the account screens use ---

    public synchronized PeriodicSubscriptionChecker subscriptionChecker() {
        if (subscriptionChecker == null) {
            subscriptionChecker = com.app.di.providers.ToolsIFactory.create(app.getAppModule(),
                    com.app.di.providers.ToolsMFactory.create(app.getAppModule()), this::authorizationProvider).get();
        }
        return subscriptionChecker;
    }

    public DeviceSubscriptionDataSource deviceSubscription() {
        return app.getStorageComponent();
    }

    public synchronized SubscriptionPurchaser subscriptionPurchaser() {
        if (subscriptionPurchaser == null) {
            subscriptionPurchaser = com.app.di.providers.BillingFactory.create(app.getAppModule(),
                    app::getTokenProvider, this::authorizationProvider).get();
        }
        return subscriptionPurchaser;
    }

    // --- subscription and billing screens ---

    /** Injects the subscription screen; a new presenter per screen. */
    public com.app.billing.di.BillingActivityInjector getBillingManager() {
        return billingComponent();
    }

    /** Injects the subscription offer dialog; a new presenter per dialog. */
    public com.app.billing.di.BillingOfferDialogActivityInjector getBillingEvents() {
        return billingComponent();
    }

    private com.app.billing.di.DaggerBillingActivityComponent billingComponent() {
        return new com.app.billing.di.DaggerBillingActivityComponent(
                new javax.inject.Provider<android.content.res.Resources>() {
                    @Override
                    public android.content.res.Resources get() {
                        return app.getResources();
                    }
                },
                new javax.inject.Provider<com.app.tools.settings.SkuProvider>() {
                    @Override
                    public com.app.tools.settings.SkuProvider get() {
                        return app.getSkuHelper();
                    }
                },
                new javax.inject.Provider<DeviceSubscriptionDataSource>() {
                    @Override
                    public DeviceSubscriptionDataSource get() {
                        return deviceSubscription();
                    }
                },
                new javax.inject.Provider<com.app.tools.subscription.ServerSubscriptionDataSource>() {
                    @Override
                    public com.app.tools.subscription.ServerSubscriptionDataSource get() {
                        return app.getServerSubscription();
                    }
                },
                new javax.inject.Provider<com.app.backup.prefs.BackupPermission>() {
                    @Override
                    public com.app.backup.prefs.BackupPermission get() {
                        return new com.app.backup.prefs.BackupPermissionStore(PreferenceManager.getDefaultSharedPreferences(app));
                    }
                },
                new javax.inject.Provider<SubscriptionPurchaser>() {
                    @Override
                    public SubscriptionPurchaser get() {
                        return subscriptionPurchaser();
                    }
                });
    }

    /** Injects the sync screen: sends this device's store subscription to the signed-in account. */
    public com.app.billing.syncsubscription.di.SyncSubscriptionComponent getSubscriptionSyncComponent() {
        return new com.app.billing.syncsubscription.di.DaggerSyncSubscriptionComponent(
                new javax.inject.Provider<SubscriptionPurchaser>() {
                    @Override
                    public SubscriptionPurchaser get() {
                        return subscriptionPurchaser();
                    }
                },
                new javax.inject.Provider<DeviceSubscriptionDataSource>() {
                    @Override
                    public DeviceSubscriptionDataSource get() {
                        return deviceSubscription();
                    }
                },
                new javax.inject.Provider<com.app.tools.PermissionChecker>() {
                    @Override
                    public com.app.tools.PermissionChecker get() {
                        return com.app.di.providers.LoggerFactory.create(app.getAppModule()).get();
                    }
                });
    }

    // --- constraints ---

    /** The reject dialog's graph over the dialog's module (track id, rules, cached flag). */
    public com.app.constraints.di.ConstraintsCallback createConstraintsComponent(com.app.constraints.di.ConstraintsModule module) {
        return new com.app.constraints.di.ConstraintsComponent(module,
                dagger.internal.InstanceFactory.create(ServiceFactory.createMainApi(app.getAnalyticsLogger())),
                dagger.internal.InstanceFactory.create(app.getTokenProvider()),
                dagger.internal.InstanceFactory.create(com.app.tools.crypto.CipherHelper.getInstance()),
                dagger.internal.InstanceFactory.create(app.getResources()),
                com.app.di.providers.LoggerFactory.create(app.getAppModule()));
    }

    // --- backup to Google Drive ---

    private com.app.backup.di.component.BackupSettingComponent backupComponent;

    /** The backup graph: one Drive client and controller for the backup screen and the automatic backup. */
    public synchronized com.app.backup.di.component.BackupSettingComponent getBackupComponent() {
        if (backupComponent == null) {
            backupComponent = new com.app.backup.di.component.DaggerBackupSettingComponent(app);
        }
        return backupComponent;
    }

    // --- audio ads ---

    private digital.box.gate.Gate audioAdGate;

    /** When an audio ad is due: every AppFlags.A tracks and every AppFlags.C seconds at most. */
    public synchronized digital.box.gate.Gate getDigitalBox() {
        if (audioAdGate == null) {
            com.app.di.providers.StorageModule2 module = new com.app.di.providers.StorageModule2();
            javax.inject.Provider<digital.box.storage.CounterStore> store = com.app.di.providers.StorageFactory.create(module, () -> app);
            audioAdGate = com.app.di.providers.CombinedStoreFactory.create(module,
                    com.app.di.providers.PrimaryStoreFactory.create(module, store),
                    com.app.di.providers.SecondaryStoreFactory.create(module, store)).get();
        }
        return audioAdGate;
    }

    // --- similar tracks ---

    /** The similar tracks screen's graph: loader, interactor and presenter, the policy and the logger. */
    public com.app.ui.similiars.di.ActivityInjector getSimilarsComponent() {
        com.app.ui.similiars.di.SimiliarTracksModule module = new com.app.ui.similiars.di.SimiliarTracksModule();
        final dagger.MembersInjector<com.app.ui.similiars.SimiliarTracksActivity> injector =
                com.app.ui.similiars.SimiliarTracksActivityMembersInjector.create(
                        com.app.ui.similiars.di.PresenterProvider.create(module,
                                com.app.ui.similiars.di.InteractorProvider.create(module,
                                        com.app.ui.similiars.di.RepositoryProvider.create(module, () -> app)),
                                app::getEventLogger),
                        app::getConstraints, app::getEventLogger);
        return injector::injectMembers;
    }

    // --- playlists ---

    private com.app.injection.component.DaggerPlaylistsComponent playlistsComponent;

    /** Injects the playlists tab: a new search presenter (search inside playlists) per fragment. */
    public synchronized com.app.injection.module.Injector getHttpComponent() {
        if (playlistsComponent == null) {
            playlistsComponent = new com.app.injection.component.DaggerPlaylistsComponent(app);
        }
        return playlistsComponent;
    }

    // --- live sets ---

    private com.app.livesets.di.LiveSetsComponent liveSetsComponent;

    /** Injects the live sets tab (LiveSetsFragment) with its presenter. */
    public synchronized com.app.livesets.di.LiveSetViewInjector getLiveSetsComponent() {
        if (liveSetsComponent == null) {
            liveSetsComponent = new com.app.livesets.di.LiveSetsComponent(app);
        }
        return liveSetsComponent;
    }

    // --- downloads ---

    /** Injects DownloadService over the module; files are written through the encrypting stream. */
    public com.app.services.downloader.injection.DownloadServiceInjector createDownloaderComponent(
            com.app.services.downloader.injection.modules.DownloadModule module) {
        final com.app.tools.crypto.StreamTransformer<java.io.OutputStream, String> transformer =
                new com.app.tools.crypto.EncryptingStreamTransformer(
                        new com.app.tools.crypto.StringCipherFactory(com.app.tools.crypto.CipherHelper.getInstance()));
        return new com.app.services.downloader.injection.DownloaderComponent(module,
                () -> transformer, app::getContentResolver, app::getTokenProvider);
    }

    public com.app.backup.AutoBackupScheduler getBackupManager() {
        return (com.app.backup.AutoBackupScheduler) app.getBackup();
    }

    // --- ads and support, handed out through the app's GraphHolder ---

    public com.app.ads.di.component.AdInjector getAnalyticsTracker() {
        return app.getAdsGraph().getInjector();
    }

    /** A new support screen injector; the holder is the presenter's router. */
    public com.app.technicalsupport.di.SupportActivityInjector getTechnicalSupportComponent() {
        return new com.app.technicalsupport.di.SupportActivityComponent(app, app.getGraphHolder());
    }

    // App and MainService take what they need from App themselves: nothing is injected into them.

    public void injectApp(App app) {
    }

    public com.app.services.component.MainServiceInjector getServices() {
        return service -> { };
    }

    /** The settings screen's explicit filter: the state and the writer of the rules' own store. */
    public void injectSettingsActivity(com.app.ui.activity.SettingsActivity activity) {
        com.app.constraints.injection.TrackPolicyComponent constraints = app.getTrackPolicyComponent();
        activity.setExplicitPermission(constraints.getExplicitState(), constraints.getExplicitWriter());
    }
}
