// Stands in for the missing part of the video-ad SDK (ru.telvetro.sdk): its entry point. An SDK
// instance per id asks the owner URL once (DefaultResolveTask, kept in PrefsStore), reads the VAST
// document there, and plays its ad with VideoAdController; an empty document is no fill
// (ru.telvetro.sdk.event.ad.load.error). It follows its ad's events to know when it may pause or
// resume.
package ru.telvetro.sdk;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.telvetro.sdk.ad.VideoAdController;
import ru.telvetro.sdk.core.ads.VastAd;
import ru.telvetro.sdk.settings.ModeDetector;
import ru.telvetro.sdk.settings.PrefsStore;
import ru.telvetro.sdk.task.DefaultResolveTask;

public class AdSdk {

    /** Stored by ordinal (PrefsStore). */
    public enum ColorScheme { DARK, LIGHT }

    public enum AdFormat { ADTYPE_BANNER, ADTYPE_ACTIVE_TEXT, ADTYPE_STATIC_TEXT }

    public enum DisplayMode { STANDART_MODE, NOGUI_MODE }

    private static final String LOAD_ERROR = "ru.telvetro.sdk.event.ad.load.error";

    private static Context context;
    private static final Map<String, AdSdk> instances = new HashMap<>();
    /** Instances waiting for the owner URL. */
    private static final List<AdSdk> waiting = new ArrayList<>();

    private final String id;
    private DisplayMode displayMode = DisplayMode.STANDART_MODE;
    private VideoAdController controller;
    private boolean playing, paused;

    private AdSdk(String id) {
        this.id = id;
    }

    /** Sets the SDK up for an app; a new app context starts with no instances. */
    public static synchronized void init(Context appContext) {
        if (context != appContext.getApplicationContext()) {
            context = appContext.getApplicationContext();
            instances.clear();
            waiting.clear();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized AdSdk forId(String id) {
        AdSdk sdk = instances.get(id);
        if (sdk == null) instances.put(id, sdk = new AdSdk(id));
        return sdk;
    }

    public static AdSdk getInstance(String id) {
        return forId(id);
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** Asks for an ad and plays it when it has come; no fill or a failure sends the load error event. */
    public void loadAd() {
        String ownerUrl = PrefsStore.loadOwnerUrl(context, id);
        if (ownerUrl != null) {
            requestAd(ownerUrl);
            return;
        }
        waiting.add(this);
        if (waiting.size() == 1) new DefaultResolveTask().execute(context);
    }

    /** The result of the resolve task, for every instance waiting for it. */
    public static void ownerUrlResolved(String ownerUrl) {
        List<AdSdk> list = new ArrayList<>(waiting);
        waiting.clear();
        for (AdSdk sdk : list) {
            if (ownerUrl == null) {
                AdActionReceiver.sendEvent(sdk.id, LOAD_ERROR);
                continue;
            }
            PrefsStore.saveOwnerUrl(context, sdk.id, ownerUrl);
            sdk.requestAd(ownerUrl);
        }
    }

    private void requestAd(final String ownerUrl) {
        displayMode = ModeDetector.detectMode(ownerUrl);
        new AsyncTask<Void, Void, VastAd>() {
            @Override
            protected VastAd doInBackground(Void... voids) {
                try {
                    return VastAd.parse(UrlProvider.get(ownerUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(VastAd ad) {
                play(ad);
            }
        }.execute();
    }

    private void play(VastAd ad) {
        try {
            if (ad == null) throw new IllegalStateException("no ad");
            controller = new VideoAdController(id, ad);
            if (controller.isDisabled()) throw new IllegalStateException("ad without media");
        } catch (Exception e) {
            controller = null;
            AdActionReceiver.sendEvent(id, LOAD_ERROR);
            return;
        }
        final VideoAdController loading = controller;
        controller.loadAd(new Runnable() {
            @Override
            public void run() {
                loading.play();
            }
        });
    }

    public boolean canPause() {
        return controller != null && playing;
    }

    public void pause() {
        controller.pause();
    }

    public boolean canResume() {
        return controller != null && paused;
    }

    public void resume() {
        controller.play();
    }

    /** A user's action on the interstitial (AdActionReceiver). */
    void onAction(String action) {
        if (controller == null) return;
        switch (action) {
            case "ru.telvetro.sdk.action.skip":
                controller.skip();
                break;
            case "ru.telvetro.sdk.action.close":
                controller.close();
                finished();
                break;
            case "ru.telvetro.sdk.action.click":
                controller.openClickThrough();
                break;
        }
    }

    /** An event of the ad (AdActionReceiver.sendEvent). */
    void onEvent(String event) {
        switch (event) {
            case "ru.telvetro.sdk.event.ad.started":
                playing = true;
                paused = false;
                break;
            case "ru.telvetro.sdk.event.ad.paused":
                playing = false;
                paused = true;
                break;
            case "ru.telvetro.sdk.event.ad.completed":
            case "ru.telvetro.sdk.event.ad.stopped":
            case LOAD_ERROR:
                finished();
                break;
        }
    }

    private void finished() {
        playing = paused = false;
        if (controller != null) controller.deleteCachedFiles();
        controller = null;
    }
}
