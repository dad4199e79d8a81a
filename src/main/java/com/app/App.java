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
            tokenStore = new PrefsTokenStore(PreferenceManager.getDefaultSharedPreferences(this));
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

    /** The subscription status API requests report: the stored "subscription_active" flag. */
    public synchronized ActiveChecker getAnalyticsLogger() {
        if (subscriptionStatus == null) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            subscriptionStatus = new ActiveChecker() {
                @Override
                public boolean isActive() {
                    return preferences.getBoolean("subscription_active", false);
                }
            };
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
        return TrackDatabaseHelper.getInstance(this);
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

    // Live sets (issue 8)
    private com.app.network.state.NetworkState networkState;

    /** Tells listeners when the network comes back; one per process. */
    public synchronized com.app.network.state.NetworkState getNetworkState() {
        if (networkState == null) {
            networkState = com.app.di.providers.NetworkStateFactory.create(
                    new com.app.di.providers.NetworkModule(), () -> (Context) this).get();
        }
        return networkState;
    }
}
