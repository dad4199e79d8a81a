/*
 * Creates or looks up the objects that the dependency graph hands out, and each factory class in
 * this package except ContextFactory calls exactly one of its methods. Some methods return objects
 * App already owns, such as the service, auth, analytics and storage objects. Others build new
 * stores over the default SharedPreferences loaded in the constructor. The as* methods republish
 * an existing object under a wider type. The constructor reads preferences from App at once, so
 * App must be usable as a Context when the module is built.
 */
package com.app.di.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.app.App;
import com.app.AppState;
import com.app.SharedPrefsInstallStore;
import com.app.ads.settings.AdConfig;
import com.app.ads.settings.PrefsAdConfig;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.PrefsTokenStore;
import com.app.api.token.TokenStore;
import com.app.authorization.core.AuthConfig;
import com.app.authorization.core.AuthorizationProvider;
import com.app.billing.subscription.SentSubscriptionsStore;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.constraints.ForegroundChecker;
import com.app.constraints.ForegroundTracker;
import com.app.constraints.explicit.ad.ExplicitAdStore;
import com.app.constraints.explicit.ad.PreferencesAdStore;
import com.app.di.GraphHolder;
import com.app.services.MainService;
import com.app.services.downloader.receiver.Throttle;
import com.app.services.downloader.receiver.ThrottledNotifier;
import com.app.settings.DefaultSettings;
import com.app.settings.PreferencesSettingsStore;
import com.app.settings.SettingsStoreApi;
import com.app.quality.dialog.DialogStateStore;
import com.app.quality.dialog.DialogStateStorePrefs;
import com.app.quality.prefs.QualityMonitoringPrefs;
import com.app.quality.prefs.QualityMonitoringSettings;
import com.app.technicalsupport.di.SupportComponent;
import com.app.tools.ContextPermissionChecker;
import com.app.tools.PermissionChecker;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.settings.ActiveChecker;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;
import com.app.tools.subscription.ServerSubscriptionDataSource;
import com.app.tools.settings.SkuProvider;
import com.app.tools.time.SystemTimeProvider;
import com.app.tools.time.TimeProvider;
import com.app.warning.DateWarningStore;
import com.app.warning.SharedPrefsWarningStore;
import com.app.warning.WarningReader;
import com.rumuz.app.R;

public class AppModule {
    private App app;
    /**
     * Loaded once at construction. getPreferences returns it and the parameterless
     * preference-backed creators wrap it, so those stores share the same default preferences.
     */
    private SharedPreferences preferences;
    private GraphHolder component;

    public AppModule(App app, GraphHolder component) {
        // Reads the default preferences from app immediately, so app must already work as a
        // Context at this point.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(app);
        this.app = app;
        this.component = component;
    }


    // Falls back to binding the service and waiting for it when no instance is available.
    MainService getMainService() {
        // When detached, any existing instance is ignored. blockingGet holds the calling thread
        // until the bind emits, while subscribeOn only moves the subscription work onto the io
        // scheduler.
        if (app.isServiceDetached()) {
            return app.bindMainServiceObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
        } else {
            MainService mainService = app.getMainService();
            // An attached App can still report a null service, and that case takes the same
            // blocking bind path as the detached case.
            return mainService != null ? mainService : app.bindMainServiceObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
        }
    }

    ForegroundTracker createConstraintsHelper() {
        return new ForegroundTracker();
    }

    /**
     * Builds the message as the sorry string, then a comma and a space, then the reject string.
     * toLowerCase applies only to the reject string, so hypothetical values "Sorry" and "Download
     * Rejected" give "Sorry, download rejected".
     */
    Throttle createRejectDownloader(Resources resources) {
        String message = resources.getString(R.string.sorry) + ", "
                + resources.getString(R.string.download_reject_message)
                .toLowerCase();
        return new ThrottledNotifier(message);
    }

    /**
     * Uses the same message as createRejectDownloader, but passes 1000 * 60 = 60000 as the
     * ThrottledNotifier's first argument instead of calling the one-argument constructor.
     */
    Throttle createRejectDownloaderWithTimeout(Resources resources) {
        String message = resources.getString(R.string.sorry) + ", "
                + resources.getString(R.string.download_reject_message)
                .toLowerCase();
        return new ThrottledNotifier(1000 * 60, message);
    }

    /**
     * Same construction, but with the geo-ban string after the sorry prefix, lower-cased with the
     * default locale.
     */
    Throttle createGeoBanDownloader(Resources resources) {
        String message = resources.getString(R.string.sorry) + ", "
                + resources.getString(R.string.geo_ban)
                .toLowerCase();
        return new ThrottledNotifier(message);
    }

    GraphHolder getComponent() {
        return component;
    }

    App getApp() {
        return app;
    }

    DeviceSubscriptionDataSource getSettingsStore() {
        return app.getStorageComponent();
    }

    ServerSubscriptionDataSource getTaskRunner() {
        return app.getServerSubscription();
    }

    PeriodicSubscriptionChecker createTaskScheduler(ServerSubscriptionDataSource dataSource, AuthorizationProvider authorizer) {
        return new PeriodicSubscriptionChecker(dataSource, authorizer);
    }

    ActiveChecker getDispatcher() {
        return app.getAnalyticsLogger();
    }

    Context getAppContext() {
        return app.getApplicationContext();
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    ContentResolver getContentResolver() {
        return app.getContentResolver();
    }

    Resources getResources() {
        return app.getResources();
    }

    /**
     * Each call makes a new SharedPrefsWarningStore over the given preferences, with the fixed
     * name "cellularWarning". asCellularWarning later exposes such a store as a WarningReader.
     */
    DateWarningStore createCellularWarningStore(SharedPreferences preferences) {
        return new SharedPrefsWarningStore(preferences, "cellularWarning");
    }

    MainApi createApiService(ActiveChecker checker) {
        return ServiceFactory.createMainApi(checker);
    }

    TokenStore createTokenStorage(ContentResolver resolver) {
        // The app keeps its token pair in the default preferences (App.getTokenProvider).
        return new PrefsTokenStore(preferences);
    }

    SkuProvider getAnalytics() {
        return app.getSkuHelper();
    }

    /**
     * createPreferenceCache and createSettingsStore take preferences as a parameter, so
     * PreferenceStoreFactory and SettingsStoreFactory decide which preferences back them.
     */
    AdConfig createPreferenceCache(SharedPreferences preferences) {
        return new PrefsAdConfig(preferences);
    }

    TimeProvider createIdGenerator() {
        return new SystemTimeProvider();
    }

    PermissionChecker createCrashReporter() {
        return new ContextPermissionChecker(app);
    }

    SubscriptionPurchaser createBillingClient(TokenStore tokenStore, AuthorizationProvider authorizationProvider) {
        // Creates a second MainApi through ServiceFactory instead of taking one as a parameter. It
        // passes App.getAnalyticsLogger, the same object getDispatcher returns as the
        // ActiveChecker. SentSubscriptionsStore comes from its static getInstance on the
        // application context.
        return new SubscriptionPurchaser(
                ServiceFactory.createMainApi(app.getAnalyticsLogger()),
                tokenStore,
                authorizationProvider,
                SentSubscriptionsStore.getInstance(app.getApplicationContext()));
    }

    AuthorizationProvider createAuthorizer(TokenStore store) {
        return new AuthorizationProvider(store);
    }

    AuthConfig getAuthConfig() {
        return app.getAuthManager();
    }

    SettingsStoreApi createSettingsStore(SharedPreferences preferences) {
        return new PreferencesSettingsStore(preferences);
    }

    DefaultSettings createDefaults() {
        return new DefaultSettings();
    }

    /**
     * createAppState, createConstraintsStorage, createDownloadStore and createCacheStore read the
     * field and not a parameter. So each wraps the constructor's default preferences in a new
     * object on every call.
     */
    AppState createAppState() {
        return new SharedPrefsInstallStore(preferences);
    }

    ExplicitAdStore createConstraintsStorage() {
        return new PreferencesAdStore(preferences);
    }

    /**
     * Returns the instance from TrackDatabaseHelper.getInstance with the App instead of
     * constructing one.
     */
    TrackDatabaseHelper createDeviceInfo() {
        return TrackDatabaseHelper.getInstance(app);
    }

    DialogStateStore createDownloadStore() {
        return new DialogStateStorePrefs(preferences);
    }

    QualityMonitoringSettings createCacheStore() {
        return new QualityMonitoringPrefs(preferences);
    }

    /**
     * The three as* methods return their argument unchanged. This publishes one existing object
     * under a supertype, so both types resolve to the same instance for a given argument.
     */
    WarningReader asCellularWarning(DateWarningStore store) {
        return store;
    }

    ForegroundChecker asConstraintsHelper(ForegroundTracker helper) {
        return helper;
    }

    SupportComponent asSupportComponent(GraphHolder holder) {
        return holder;
    }

}
