package com.app.launch;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.App;
import com.app.Logger;
import com.app.ads.settings.AdConfigWriter;
import com.app.api.client.MainApi;
import com.app.api.model.Options;
import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.tools.AppFlags;
import com.app.tools.subscription.ServerSubscriptionDataSource;

import java.util.Collections;
import java.util.Map;

import retrofit2.Response;

/**
 * The start-up sync with the server: the server's options for the app (kept, and written into the
 * ad settings, the app's switches and the quality monitoring switch) and, for a signed-in
 * person, the subscription the server knows and the person's info. Runs off the main thread; when it ends (also when
 * the server can't be reached) the listener hears onAppReady on the main thread. lastSyncTime is
 * when the last sync succeeded (kept in the preferences).
 */
public class SyncManager {

    private static final String LAST_SYNC_KEY = "sync_manager_last_sync";

    public interface Listener {
        void onAppReady();
    }

    private final App app;
    private final MainApi api;
    private final Listener listener;
    private final ServerSubscriptionDataSource subscription;
    private final PersonInfoManager personInfo;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Map<String, String> options = Collections.emptyMap();

    public long lastSyncTime;
    /** Whether the last sync has ended (the listener has heard of it). */
    public volatile boolean enabled;

    public SyncManager(App app, MainApi api, Listener listener, ServerSubscriptionDataSource subscription,
                       PersonInfoManager personInfo) {
        this.app = app;
        this.api = api;
        this.listener = listener;
        this.subscription = subscription;
        this.personInfo = personInfo;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(app);
        this.lastSyncTime = preferences.getLong(LAST_SYNC_KEY, 0L);
    }

    /** The server's options from the last sync (empty before one succeeded). */
    public Map<String, String> getOptions() {
        return options;
    }

    public void sync() {
        enabled = false;
        new Thread(() -> {
            boolean ok = syncNow();
            mainHandler.post(() -> {
                if (ok) {
                    lastSyncTime = System.currentTimeMillis();
                    preferences.edit().putLong(LAST_SYNC_KEY, lastSyncTime).apply();
                }
                enabled = true;
                listener.onAppReady();
            });
        }, "sync").start();
    }

    private boolean syncNow() {
        try {
            Response<Options> response = api.getOptions(app.getApiToken()).execute();
            if (!response.isSuccessful()) {
                return false;
            }
            Options body = response.body();
            if (body != null && body.getOptions() != null) {
                options = body.getOptions();
                app.setServerOptions(options);
                applyOptions(options);
            }
            // The server keeps a subscription and person info only for a signed-in person.
            if (app.getAppComponentGraph().authorizationProvider().isAuthorized()) {
                subscription.refreshSubscription();
                personInfo.refresh();
            }
            return true;
        } catch (Exception e) {
            Logger.logException("SyncManager", e);
            return false;
        }
    }

    /** Writes the server's options into the app's settings; an option the server leaves out keeps the app's value. */
    private void applyOptions(Map<String, String> options) {
        AdConfigWriter ads = app.getLyricsStore();
        String value;
        if ((value = options.get("nativeAdLimit")) != null) ads.setNativeAdLimit(Integer.parseInt(value));
        if ((value = options.get("nativeAdInitial")) != null) ads.setNativeAdInitial(Integer.parseInt(value));
        if ((value = options.get("nativeAdInterval")) != null) ads.setNativeAdInterval(Integer.parseInt(value));
        if ((value = options.get("nativeAdTimeInterval")) != null) ads.setNativeAdTimeInterval(Integer.parseInt(value));
        if ((value = options.get("bannerAdTimeInterval")) != null) ads.setBannerAdTimeInterval(Integer.parseInt(value));
        if ((value = options.get("interstitialPeriod")) != null) ads.setInterstitialPeriod(Long.parseLong(value));
        if ((value = options.get("interstitialFirstLaunchTime")) != null) ads.setInterstitialFirstLaunchTime(Integer.parseInt(value));
        if ((value = options.get("yandexCustomLayout")) != null) ads.setYandexCustomLayout(Boolean.parseBoolean(value));
        for (String sources : new String[]{"BANNER_PRIORITY", "NATIVE_PRIORITY", "INTERSTITIAL_PRIORITY"}) {
            if ((value = options.get(sources)) != null) ads.setString(sources, value);
        }
        if ((value = options.get("captchaEnabled")) != null) AppFlags.captchaEnabled = Boolean.parseBoolean(value);
        if ((value = options.get("adForDownloaded")) != null) AppFlags.adForDownloaded = Boolean.parseBoolean(value);
        if ((value = options.get("useSmartBanner")) != null) AppFlags.useSmartBanner = Boolean.parseBoolean(value);
        if ((value = options.get("rateEnabled")) != null) AppFlags.rateEnabled = Boolean.parseBoolean(value);
        if ((value = options.get("audioAdUrl")) != null) AppFlags.audioAdUrl = value;
        if ((value = options.get("audioAdTrackInterval")) != null) AppFlags.A = Integer.parseInt(value);
        if ((value = options.get("audioAdTrackMargin")) != null) AppFlags.B = Integer.parseInt(value);
        if ((value = options.get("audioAdTimeInterval")) != null) AppFlags.C = Long.parseLong(value);
        if ((value = options.get("audioAdDelay")) != null) AppFlags.D = Long.parseLong(value);
        if ((value = options.get("qualityMonitoring")) != null) app.getCacheAdapter().setMonitoringEnabled(Boolean.parseBoolean(value));
    }
}
