package com.app;

import android.app.Application;
import android.content.Context;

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

    /** Where the action log sends its batches. */
    public static String logUrl = "https://log.rumuz.app/events";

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
    }

    /** The action log: events stored on the device and sent in batches. */
    public Logger getAnalyticsLoggerV2() {
        if (analyticsLoggerV2 == null) {
            analyticsLoggerV2 = new Logger.LoggerBuilder(this, getPackageName(), versionName())
                    .withSender(new NetworkLogSender(logUrl))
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
}
