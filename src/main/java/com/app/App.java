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
        trackCurrentActivity();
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
}
