package com.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.app.analytics.TimingEventLogger;
import com.app.api.client.ServiceFactory;
import com.app.api.client.TokenRefreshInterceptor;
import com.app.api.token.PrefsTokenStore;
import com.app.api.token.TokenStore;
import com.app.tools.settings.ActiveChecker;

import com.app.provider.module.CompositeProviderFactory;
import com.app.provider.module.ProviderModule;
import com.app.provider.module.ProvidersArrayFactory;

import com.app.tools.TrackDatabaseHelper;

import net.solnoto.analytics.ActionEventLogger;
import net.solnoto.analytics.EventLogger;
import net.solnoto.logger.Logger;
import net.solnoto.logger.NetworkLogSender;

public class App extends Application {
    public static App instance;

    /** Where the action log sends its batches: the API server's log endpoint. */
    private static final String LOG_URL = "https://api.musicapp.example/log";

    private Logger analyticsLoggerV2;
    private EventLogger eventLogger;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        trackCurrentActivity();
        registerActivityLifecycleCallbacks(getForegroundTracker());
        if (getPrefs().getInstallTimestamp() == 0L) {
            getPrefs().setInstallTimestamp(System.currentTimeMillis());
        }
        // A person still signed in from an earlier run is checked from the start, as at sign-in.
        getAppComponentGraph().subscriptionChecker().start();
    }

    /** The action log: events stored on the device and sent in batches. */
    public Logger getAnalyticsLoggerV2() {
        if (analyticsLoggerV2 == null) {
            analyticsLoggerV2 = new Logger.LoggerBuilder(this, getPackageName(), versionName())
                    .withSender(new NetworkLogSender(ServiceFactory.logUrl(LOG_URL)))
                    .build();
        }
        return analyticsLoggerV2;
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public EventLogger getEventLogger() {
        if (eventLogger == null) {
            ProviderModule module = new ProviderModule(this);
            eventLogger = new ActionEventLogger(
                    CompositeProviderFactory.create(module, ProvidersArrayFactory.create(module)).get(),
                    getAnalyticsLoggerV2());
        }
        return eventLogger;
    }

    // --- API (com.app.api) ---

    private TokenStore tokenStore;
    private TimingEventLogger eventSender;
    private TokenRefreshInterceptor apiClient;
    private ActiveChecker subscriptionStatus;
    private WifiManager.WifiLock wifiLock;

    /** The API token pair of this device, kept in the default preferences. */
    public synchronized TokenStore getTokenProvider() {
        if (tokenStore == null) {
            tokenStore = com.app.di.providers.TokenFactory.create(getAppModule(),
                    com.app.di.providers.ContentResolverFactory.create(getAppModule())).get();
        }
        return tokenStore;
    }

    /** The access token API requests carry; "" while there is none, so that one is fetched. */
    public String getApiToken() {
        String token = getTokenProvider().getToken().getValue();
        return token == null ? "" : token;
    }

    /** Times events (such as requests) and sends them to the event logger with their duration. */
    public synchronized TimingEventLogger getEventSender() {
        if (eventSender == null) {
            eventSender = new TimingEventLogger(getEventLogger());
        }
        return eventSender;
    }

    /** The interceptor that gives API requests a fresh token. */
    public synchronized TokenRefreshInterceptor getApiClient() {
        if (apiClient == null) {
            apiClient = new TokenRefreshInterceptor(getTokenProvider(), getEventLogger(), getEventSender());
        }
        return apiClient;
    }

    /**
     * The subscription status API requests report: active while the store lists a subscription for
     * this device or the server's latest one has not expired; nothing stored on the device counts.
     */
    public synchronized ActiveChecker getAnalyticsLogger() {
        if (subscriptionStatus == null) {
            subscriptionStatus = new com.app.tools.subscription.SubscriptionStatus(getStorageComponent(), getServerSubscription());
        }
        return subscriptionStatus;
    }

    /** Keeps Wi-Fi up while a track's stream is fetched. */
    public synchronized void acquireWifiLock() {
        if (wifiLock == null) {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return;
            }
            wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "com.app:api");
            wifiLock.setReferenceCounted(false);
        }
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    public synchronized void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * The database of saved and downloaded tracks, playlists and lyrics.
     */
    public TrackDatabaseHelper getLocalStorage() {
        return com.app.di.providers.DeviceInfoFactory.create(getAppModule()).get();
    }

    /** Preference key of the search queries kept before the search_history table existed. */
    private static final String SEARCH_QUERIES_KEY = "search_queries";

    /**
     * Search queries stored in the preferences by versions before database version 9. The upgrade
     * to 9 copies them into search_history and then calls deleteQueries.
     */
    public java.util.Set<String> getQueries() {
        return new java.util.HashSet<>(android.preference.PreferenceManager.getDefaultSharedPreferences(this)
                .getStringSet(SEARCH_QUERIES_KEY, java.util.Collections.<String>emptySet()));
    }

    public void deleteQueries() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(this).edit()
                .remove(SEARCH_QUERIES_KEY).apply();
    }

    // Current activity: the one most recently created, started or resumed, until it is destroyed.
    private java.lang.ref.WeakReference<android.app.Activity> currentActivity;

    /** The activity in front, or null when none is alive (the app runs in the background). */
    public android.app.Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    private void trackCurrentActivity() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
                currentActivity = new java.lang.ref.WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(android.app.Activity activity) {
                currentActivity = new java.lang.ref.WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(android.app.Activity activity) {
                currentActivity = new java.lang.ref.WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(android.app.Activity activity) {
            }

            @Override
            public void onActivityStopped(android.app.Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(android.app.Activity activity) {
                if (getCurrentActivity() == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    // Browsing and search: lyrics of tracks, and the connectivity the lists wait for after a failure.
    private android.util.LruCache<Long, com.app.lyrics.LyricItem> lyricsCache;
    private com.app.lyrics.LyricsSource lyricsSource;
    private com.app.network.state.NetworkState networkState;

    /** Lyric texts loaded in this run, by lyric id. */
    public synchronized android.util.LruCache<Long, com.app.lyrics.LyricItem> getLyricsCache() {
        if (lyricsCache == null) {
            lyricsCache = new android.util.LruCache<>(200);
        }
        return lyricsCache;
    }

    /** Lyrics of a track: from this run's cache, the device or the music API; remembers requests. */
    public synchronized com.app.lyrics.LyricsSource getLyricsSource() {
        if (lyricsSource == null) {
            lyricsSource = new com.app.lyrics.DefaultLyricsSource(
                    new com.app.lyrics.data.LyricsRepository(
                            new com.app.lyrics.data.LyricsApiClient(getAnalyticsLogger(), getEventLogger()),
                            new com.app.lyrics.data.LyricsSource(getContentResolver()), getLyricsCache()),
                    new com.app.lyrics.data.LyricsRequestStore(this));
        }
        return lyricsSource;
    }

    /** Connectivity changes; Android O and later watch the ConnectivityManager, older ones the broadcast. */
    public synchronized com.app.network.state.NetworkState getNetworkState() {
        if (networkState == null) {
            networkState = com.app.di.providers.NetworkStateFactory.create(new com.app.di.providers.NetworkModule(),
                    com.app.di.providers.AppContextFactory.create(getAppModule())).get();
        }
        return networkState;
    }

    // Playlists and favourites.
    private com.app.backup.AutoBackupScheduler backup;
    private net.solnoto.mobile.ui.dialog.DialogHelper dialogHelper;

    /**
     * Counts the user's changes (playlists, favourites) and backs them up a minute after the last
     * one, while the user has allowed backups to Google Drive.
     */
    public synchronized com.app.backup.BackupTrigger getBackup() {
        if (backup == null) {
            backup = new com.app.backup.AutoBackupScheduler(new com.app.backup.prefs.BackupPermissionStore(
                    PreferenceManager.getDefaultSharedPreferences(this)));
            // The backup graph hands it the backup to run when its timer fires.
            getAppComponent().getBackupComponent().inject(backup);
        }
        return backup;
    }

    /** Shows dialogs over the activity attached to it (the main screen). */
    public synchronized net.solnoto.mobile.ui.dialog.DialogHelper getLoginView() {
        if (dialogHelper == null) {
            dialogHelper = new net.solnoto.mobile.ui.dialog.DialogHelperImpl();
        }
        return dialogHelper;
    }

    // --- Backup to Google Drive ---

    /** The app's components; the same graph as getAppComponentGraph(). */
    public com.app.di.AppComponentGraph getAppComponent() {
        return getAppComponentGraph();
    }

    // --- Playback (MainService) ---

    /** Told once the playback service is bound (at once when it already is). */
    public interface ServiceConnectionListener {
        void onServiceConnected(com.app.services.MainService service);
    }

    private com.app.services.MainService mainService;
    private boolean mainServiceBinding;
    private final java.util.List<ServiceConnectionListener> serviceListeners = new java.util.ArrayList<>();
    private com.app.analytics.EventLogger appEventLogger;

    private final android.content.ServiceConnection mainServiceConnection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {
            mainService = ((com.app.services.MainService.LocalBinder) binder).getService();
            mainServiceBinding = false;
            java.util.List<ServiceConnectionListener> listeners = new java.util.ArrayList<>(serviceListeners);
            serviceListeners.clear();
            for (ServiceConnectionListener listener : listeners) {
                listener.onServiceConnected(mainService);
            }
        }

        @Override
        public void onServiceDisconnected(android.content.ComponentName name) {
            mainService = null;
        }
    };

    /** The bound playback service, or null until it is bound. */
    public com.app.services.MainService getMainService() {
        return mainService;
    }

    /** Binds the playback service when needed and hands it to the listener once bound. */
    public void attachBackup(ServiceConnectionListener listener) {
        if (mainService != null) {
            listener.onServiceConnected(mainService);
            return;
        }
        serviceListeners.add(listener);
        bindMainService();
    }

    public void bindMainService() {
        if (mainService == null && !mainServiceBinding) {
            mainServiceBinding = bindService(new android.content.Intent(this, com.app.services.MainService.class),
                    mainServiceConnection, android.content.Context.BIND_AUTO_CREATE);
        }
    }

    /** The playback service once bound. */
    public io.reactivex.Single<com.app.services.MainService> bindMainServiceObservable() {
        return io.reactivex.Single.<com.app.services.MainService>create(emitter -> attachBackup(emitter::onSuccess))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /** Unbinds and stops the playback service. */
    public void shutdown() {
        if (mainService != null || mainServiceBinding) {
            unbindService(mainServiceConnection);
        }
        mainService = null;
        mainServiceBinding = false;
        stopService(new android.content.Intent(this, com.app.services.MainService.class));
    }

    /** Asks the local music lists to reload, e.g. after a local file failed to play. */
    public void scanMusic() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new android.content.Intent("com.rumuz.appNEED_REFRESH_LOCAL_PLAY_LIST"));
    }

    /** Events for the app's analytics (the composite of its loggers). */
    public synchronized com.app.analytics.EventLogger getAppEventLogger() {
        if (appEventLogger == null) {
            ProviderModule module = new ProviderModule(this);
            appEventLogger = CompositeProviderFactory.create(module, ProvidersArrayFactory.create(module)).get();
        }
        return appEventLogger;
    }

    /** What may be played: the track rules over the subscription state, as ConstraintsModule joins them. */
    public com.app.constraints.rules.TrackPolicy getTrackPolicy() {
        return getConstraints();
    }

    // --- Account (sign in, sign up, person info) ---

    private com.app.tools.crypto.StringCipher encryptor;
    private com.app.authorization.personinfo.storage.PersonInfoCache personInfoStore;
    private com.app.authorization.personinfo.service.PersonInfoManager personInfoManager;
    private com.app.authorization.core.AuthConfig authManager;
    private com.app.di.AppComponentGraph appComponentGraph;

    /** Encrypts what the app keeps in its private preference stores, with a key of this device. */
    public synchronized com.app.tools.crypto.StringCipher getEncryptor() {
        if (encryptor == null) {
            String deviceId = android.provider.Settings.Secure.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            encryptor = new com.app.tools.crypto.AesStringCipher(getPackageName() + deviceId);
        }
        return encryptor;
    }

    /** The signed-in person's info: kept on the device, fetched from person/info. */
    public synchronized com.app.authorization.personinfo.storage.PersonInfoCache getPersonInfoStore() {
        if (personInfoStore == null) {
            personInfoStore = new com.app.authorization.personinfo.storage.PersonInfoCacheImpl(
                    com.app.authorization.personinfo.storage.PersonInfoStorage.getInstance(this),
                    new com.app.authorization.personinfo.storage.PersonInfoFetcher(
                            com.app.di.providers.ApiClientFactory.create(getAppModule(),
                                    com.app.di.providers.ToolsEFactory.create(getAppModule())).get()));
        }
        return personInfoStore;
    }

    /** Serves the person info and refreshes it once stale; signs out when the server refuses it. */
    public synchronized com.app.authorization.personinfo.service.PersonInfoManager getPersonInfoManager() {
        if (personInfoManager == null) {
            personInfoManager = new com.app.authorization.personinfo.service.PersonInfoManagerImpl(
                    getPersonInfoStore(), getAuthManager(), getTokenProvider());
        }
        return personInfoManager;
    }

    /** Signs out on this device when the server no longer accepts the session. */
    public synchronized com.app.authorization.core.AuthConfig getAuthManager() {
        if (authManager == null) {
            authManager = new com.app.authorization.core.AuthManager(getTokenProvider(), getPersonInfoStore());
        }
        return authManager;
    }

    /** The app's components (sign in, person info, sign up, ...). */
    public synchronized com.app.di.AppComponentGraph getAppComponentGraph() {
        if (appComponentGraph == null) {
            appComponentGraph = new com.app.di.AppComponentGraph(this);
        }
        return appComponentGraph;
    }

    // --- Downloads (com.app.services.downloader) ---

    private com.app.services.downloader.injection.DownloadServiceInjector downloaderComponent;
    private com.app.services.downloader.receiver.Throttle rejectNotifier;
    private com.app.services.downloader.receiver.Throttle retryNotifier;

    /**
     * Injects DownloadService: the module's API client and ranker follow the subscription status;
     * files are written through the app's encrypting stream transformer.
     */
    public synchronized com.app.services.downloader.injection.DownloadServiceInjector getDownloaderComponent() {
        if (downloaderComponent == null) {
            downloaderComponent = getAppComponentGraph().createDownloaderComponent(
                    new com.app.services.downloader.injection.modules.DownloadModule(getAnalyticsLogger()));
        }
        return downloaderComponent;
    }

    /** The "sorry, download rejected" notice, shown at most every five minutes. */
    public synchronized com.app.services.downloader.receiver.Throttle getDownloader() {
        if (rejectNotifier == null) {
            rejectNotifier = com.app.di.providers.DownloaderFactory.create(getAppModule(),
                    com.app.di.providers.ResourcesFactory.create(getAppModule())).get();
        }
        return rejectNotifier;
    }

    /** The same notice for a server that asks to wait, shown at most once a minute. */
    public synchronized com.app.services.downloader.receiver.Throttle getDownloadRetry() {
        if (retryNotifier == null) {
            retryNotifier = com.app.di.providers.DownloaderAltFactory.create(getAppModule(),
                    com.app.di.providers.ResourcesFactory.create(getAppModule())).get();
        }
        return retryNotifier;
    }

    // --- Subscription and billing (com.app.billing, com.app.tools.subscription) ---

    private com.app.tools.subscription.StoreSubscriptionDataSource storeSubscription;
    private com.app.tools.subscription.ApiSubscriptionDataSource serverSubscription;
    private com.app.tools.settings.SkuProvider skuProvider;

    /** This device's subscription as the store (billing service) lists it; connects on first use. */
    public synchronized com.app.tools.subscription.StoreSubscriptionDataSource getStorageComponent() {
        if (storeSubscription == null) {
            storeSubscription = new com.app.tools.subscription.StoreSubscriptionDataSource(this);
        }
        return storeSubscription;
    }

    /** The signed-in person's subscription as the server (person/subscription) last answered. */
    public synchronized com.app.tools.subscription.ApiSubscriptionDataSource getServerSubscription() {
        if (serverSubscription == null) {
            serverSubscription = new com.app.tools.subscription.ApiSubscriptionDataSource(
                    ServiceFactory.createSubscriptionApi(), getTokenProvider(), new com.app.tools.time.SystemTimeProvider());
        }
        return serverSubscription;
    }

    /** The store product of the subscription the app sells. */
    public synchronized com.app.tools.settings.SkuProvider getSkuHelper() {
        if (skuProvider == null) {
            skuProvider = new com.app.tools.settings.SkuProvider(getString(com.rumuz.app.R.string.subscription_sku));
        }
        return skuProvider;
    }

    // --- Constraints (com.app.constraints) ---

    private com.app.constraints.ForegroundTracker foregroundTracker;
    private com.app.constraints.injection.TrackPolicyComponent trackPolicyComponent;

    /** Whether an activity of the app is in front; some tracks may only play then. */
    public synchronized com.app.constraints.ForegroundTracker getForegroundTracker() {
        if (foregroundTracker == null) {
            foregroundTracker = com.app.di.providers.ConstraintsHFactory.create(getAppModule()).get();
        }
        return foregroundTracker;
    }

    /** The rules on what may be played, downloaded or shown, for the current subscription state. */
    public synchronized com.app.constraints.rules.TrackPolicy getConstraints() {
        if (trackPolicyComponent == null) {
            trackPolicyComponent = new com.app.constraints.injection.TrackPolicyComponent(
                    dagger.internal.InstanceFactory.create(PreferenceManager.getDefaultSharedPreferences(this)),
                    dagger.internal.InstanceFactory.create(getAnalyticsLogger()),
                    dagger.internal.InstanceFactory.<com.app.constraints.ForegroundChecker>create(getForegroundTracker()));
        }
        return trackPolicyComponent.getPolicy();
    }

    /** The rules' graph: the policy and the explicit filter's store it reads. */
    public synchronized com.app.constraints.injection.TrackPolicyComponent getTrackPolicyComponent() {
        getConstraints();
        return trackPolicyComponent;
    }

    /** When the explicit filter's ad was last shown (0: never). */
    public com.app.constraints.explicit.ad.ExplicitAdStore getConstraintsCheck() {
        return com.app.di.providers.ConstraintsStorageFactory.create(getAppModule()).get();
    }

    /** The app's install time, kept in the default preferences. */
    public AppState getPrefs() {
        return com.app.di.providers.AppStateFactory.create(getAppModule()).get();
    }

    // --- Local music and folders (com.app.download, MediaScanClient) ---

    /**
     * Hands every supported file of the download folder to the media scanner, in the background,
     * so tracks downloaded or copied there show in the device's music library. A folder given as a
     * content uri (a storage the user picked through the system) is scanned by the system itself.
     */
    public void scheduleScanJobs() {
        final String folder = com.app.tools.AppPreferences.getCurrentPath(this);
        if (folder == null || Tools.isContentUri(folder)) {
            return;
        }
        io.reactivex.Completable.fromAction(() -> {
            java.io.File[] files = new java.io.File(folder).listFiles();
            if (files == null) {
                return;
            }
            for (java.io.File file : files) {
                if (com.app.tools.FileTypeUtils.isSupportedFile(file)) {
                    Tools.scanMediaFile(this, file.getPath());
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(() -> { }, error -> com.app.Logger.logException("App", error));
    }

    // --- Ads (com.app.ads) ---

    private com.app.ads.settings.AdConfig adConfig;
    private com.app.ads.di.DaggerAdsComponent adsGraph;
    private com.app.ads.presenter.AdViewContracts.AdPresenterContract adPresenter;

    /** The ad settings (timing, limits, network order), kept in the default preferences. */
    public synchronized com.app.ads.settings.AdConfig getLyricsStore() {
        if (adConfig == null) {
            adConfig = com.app.di.providers.PreferenceStoreFactory.create(getAppModule(),
                    com.app.di.providers.PreferencesFactory.create(getAppModule())).get();
        }
        return adConfig;
    }

    /** The ads component: the app's ad manager and the injector of the ad presenter. */
    public synchronized com.app.ads.di.DaggerAdsComponent getAdsGraph() {
        if (adsGraph == null) {
            adsGraph = new com.app.ads.di.DaggerAdsComponent(getLyricsStore(), getResources(),
                    new com.app.tools.time.SystemTimeProvider());
        }
        return adsGraph;
    }

    /** The app's ad manager: banners, native ads and interstitials. */
    public com.app.ads.controller.AdManagerContract getCacheManager() {
        return getAdsGraph().adManager();
    }

    /** The app's ad presenter (screens hand it their ad slots); it keeps the native ads a user closes out of the lists. */
    public synchronized com.app.ads.presenter.AdViewContracts.AdPresenterContract getCatalogBuilder() {
        if (adPresenter == null) {
            adPresenter = com.app.di.providers.ConfigFactory.create(new com.app.di.providers.AnalyticsModule()).get();
            adPresenter.attachView(getGraphHolder().getInjector());
        }
        return adPresenter;
    }

    // --- Support, links, receivers, dialogs (com.app.technicalsupport, deeplinks, receivers) ---

    private com.app.technicalsupport.di.SupportComponent techSupport;

    /** The technical support screen's graph (its injector and the presenter's router). */
    public synchronized com.app.technicalsupport.di.SupportComponent getTechSupport() {
        if (techSupport == null) {
            techSupport = com.app.di.providers.TechnicalSupportFactory.create(getAppModule(),
                    com.app.di.providers.ComponentFactory.create(getAppModule())).get();
        }
        return techSupport;
    }

    /** Where this installation came from (the installer's package), "unknown" when not known. */
    public static String getAppId() {
        String installer = instance.getPackageManager().getInstallerPackageName(instance.getPackageName());
        return installer == null ? "unknown" : installer;
    }

    /**
     * The cellular warning's state (the store CellularWarningDialog writes): when it was last
     * shown and whether it is still on. MainActivity gives it to the start dialogs.
     */
    public com.app.warning.WarningReader getMusicListFactory() {
        return com.app.di.providers.PrefsFactory.create(getAppModule(), com.app.di.providers.SharedPreferencesFactory.create(
                getAppModule(), com.app.di.providers.PreferencesFactory.create(getAppModule()))).get();
    }

    // --- Playlists and favourites: screens ---

    private com.app.playlist.domain.FavoriteManager favoriteManager;

    /**
     * Adds tracks to playlists (playlist 1 holds the favourites), built through the injection
     * module's factories.
     */
    public synchronized com.app.playlist.domain.FavoriteManager getNetworkStateProvider() {
        if (favoriteManager == null) {
            com.app.injection.module.DataModule module = new com.app.injection.module.DataModule();
            javax.inject.Provider<android.content.ContentResolver> resolver = this::getContentResolver;
            favoriteManager = com.app.injection.module.FavoriteManagerFactory.create(module,
                    com.app.injection.module.SourceFactory.create(module, resolver, this::getLocalStorage,
                            com.app.injection.module.LyricsFactory.create(module, resolver, this::getEventLogger)),
                    () -> (com.app.backup.AutoBackupScheduler) getBackup(), this::getTrackPolicy, this::getEventLogger).get();
        }
        return favoriteManager;
    }

    // --- The start: main screen ---

    /** Whether the playing track's row was on screen when a track list last came to rest. */
    public static boolean enabled;

    private com.app.settings.SettingsStoreApi settingsStore;
    private com.app.quality.monitor.QualityPermissionHelper qualityPermissionHelper;
    private com.app.quality.monitor.QualityMonitor qualityMonitor;
    private volatile java.util.Map<String, String> serverOptions = java.util.Collections.emptyMap();
    private com.app.model.musicset.MusicSetBean musicSet;

    /** The app's settings on the device; gives the user info crash reports carry. */
    public synchronized com.app.settings.SettingsStoreApi getSettings() {
        if (settingsStore == null) {
            settingsStore = com.app.di.providers.SettingsStoreFactory.create(getAppModule(),
                    com.app.di.providers.PreferencesFactory.create(getAppModule())).get();
        }
        return settingsStore;
    }

    /** Hands the user info to the crash reports. */
    public com.app.settings.DefaultSettings getSettingsAdapter() {
        return com.app.di.providers.DefaultSettingsFactory.create(getAppModule()).get();
    }

    /** When the connection quality dialog was shown and how often it was declined. */
    public com.app.quality.dialog.DialogStateStore getCacheProvider() {
        return com.app.di.providers.BackupStoreFactory.create(getAppModule()).get();
    }

    /** Whether connection quality monitoring is on. */
    public com.app.quality.prefs.QualityMonitoringSettings getCacheAdapter() {
        return com.app.di.providers.CacheStoreFactory.create(getAppModule()).get();
    }

    /** Asks for the location permission quality monitoring needs and logs the answer. */
    public synchronized com.app.quality.monitor.QualityPermissionHelper getCacheManagerV2() {
        if (qualityPermissionHelper == null) {
            qualityPermissionHelper = new com.app.quality.monitor.QualityPermissionHelper(getAppEventLogger());
        }
        return qualityPermissionHelper;
    }

    /**
     * Connection quality monitoring (the vigo SDK): the players hand it their streams; it opens
     * sessions only once started (MainActivity starts it while monitoring is on).
     */
    public synchronized com.app.quality.monitor.QualityMonitor getQualityMonitor() {
        if (qualityMonitor == null) {
            qualityMonitor = new com.app.quality.monitor.NetworkQualityMonitor(this,
                    new com.app.quality.prefs.ClientIdStore(PreferenceManager.getDefaultSharedPreferences(this)));
        }
        return qualityMonitor;
    }

    /** The server's options from the last start-up sync (empty before one succeeded). */
    public java.util.Map<String, String> getServerOptions() {
        return serverOptions;
    }

    public void setServerOptions(java.util.Map<String, String> options) {
        serverOptions = options;
    }

    /** The music set a notification asked to open; the music sets tab opens it. */
    public synchronized com.app.model.musicset.MusicSetBean getMusicSet() {
        return musicSet;
    }

    public synchronized void setMusicSet(com.app.model.musicset.MusicSetBean musicSet) {
        this.musicSet = musicSet;
    }

    // --- The app's graph: AppModule and its factories create the app-wide objects (com.app.di) ---

    private com.app.di.GraphHolder graphHolder;
    private com.app.di.providers.AppModule appModule;

    /** Whether no playback service is bound to the app; AppModule then binds one. */
    public boolean isServiceDetached() {
        return mainService == null;
    }

    /** The one object that serves the ads, billing and support component contracts. */
    public synchronized com.app.di.GraphHolder getGraphHolder() {
        if (graphHolder == null) {
            graphHolder = new com.app.di.GraphHolderImpl();
            graphHolder.inject(getAppComponentGraph());
        }
        return graphHolder;
    }

    /** The module whose factories (com.app.di.providers) create the app-wide objects. */
    public synchronized com.app.di.providers.AppModule getAppModule() {
        if (appModule == null) {
            appModule = new com.app.di.providers.AppModule(this, getGraphHolder());
        }
        return appModule;
    }

    // --- Preview player (com.app.player) ---

    /**
     * The connection quality monitor the players report their streams to (MainService, the live
     * set preview player's PlayerModule): the app's one monitor.
     */
    public com.app.quality.monitor.QualityMonitor getAdsComponent() {
        return getQualityMonitor();
    }
}
