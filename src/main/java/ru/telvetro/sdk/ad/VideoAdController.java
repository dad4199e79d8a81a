/*
 * Plays one VAST-style video ad and reports on it. It downloads the media and banner into the
 * cache, plays the media on a MediaPlayer shared by every instance, and sends progress both to the
 * ad's tracking URLs and as events tagged with the instance id. The expected order is loadAd,
 * whose callback runs initState and then onReady, and then play, which prepares the media, opens
 * the interstitial screen and schedules the one-second progress ticker. Pause, resume, skip, close
 * and completion all work through the paused and idle flags, and finishWith hands over to
 * release2, which stops playback and removes the listeners.
 */
package ru.telvetro.sdk.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import ru.telvetro.sdk.AdActionReceiver;
import ru.telvetro.sdk.AdSdk;
import ru.telvetro.sdk.vast.EventDispatcher;
import ru.telvetro.sdk.core.ads.VastAd;

import unnamed.fix;

public class VideoAdController extends VastResponse {
    private final String instanceId;
    protected Context context;
    protected String mediaUrl;
    protected String bannerUrl;
    private final VastAd ad;
    private boolean muted = false;
    /**
     * Static, so every controller drives the same player, and prepareMedia on one instance resets
     * whatever another instance was playing.
     */
    private static MediaPlayer player = new MediaPlayer();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * paused records a pause request, even one made while nothing plays, and idle is true whenever
     * no ad is running. skipShown and closeShown make each button event fire only once.
     */
    private boolean paused = false, idle = true, skipShown = false, closeShown = false;
    /**
     * Each flag lets its tracking event go out at most once per instance.
     */
    private boolean firstQuartileSent = false, midpointSent = false, thirdQuartileSent = false, clickTracked = false;
    private boolean released = false;

    public VideoAdController(String instanceId, VastAd ad) throws IOException {
        this.instanceId = instanceId;
        this.ad = ad;
        this.context = AdSdk.getContext();
        // A disabled ad keeps its id, ad and context but sends no impression or mute tracking.
        if (ad.disabled) return;

        trackEvent("impression");
        fix.trace();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The ad counts as muted when the ringer is not normal or music volume is zero, so vibrate
        // mode counts as muted even with the volume up.
        muted = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL ||
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        if (muted) {
            trackEvent("mute");
            fix.trace();
        }
    }

    /**
     * released stays true for good, so any later finishWith or handleComplete returns at once.
     * Removing all handler callbacks stops the progress ticker.
     */
    public synchronized void release2() {
        this.released = true;
        idle = true;
        handler.removeCallbacksAndMessages(null);
        player.stop();
        unregisterListeners();
    }

    /**
     * Copies the ad into the inherited display fields. With duration 30000, startPosition 5000 and
     * skipOffset 10000, width is 25 + 1 = 26 and clickable is 5 (both in seconds), and creativeId
     * is 30.
     */
    private void initState() {
        title = ad.banner;
        duration = ad.clickThroughUrl;
        startOffset = Html.fromHtml(ad.getAdText()).toString();
        width = (int) ((ad.duration - ad.startPosition) / 1000 + 1);
        clickable = (int) ((ad.skipOffset - ad.startPosition) / 1000);
        height = 0;
        creativeId = (int) (ad.duration / 1000);

        // Precedence runs from a banner with a URL, to active text, to static text.
        if (ad.hasBanner && ad.banner != null) type = AdSdk.AdFormat.ADTYPE_BANNER;
        else if (ad.activeText) type = AdSdk.AdFormat.ADTYPE_ACTIVE_TEXT;
        else type = AdSdk.AdFormat.ADTYPE_STATIC_TEXT;
        // The ad is skippable only when its skip offset falls before the end.
        skippable = ad.skipOffset < ad.duration;
    }

    private void registerListeners() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterListeners() {
        // unregisterReceiver throws if the receiver was never registered, for example when release
        // comes before prepareMedia. The exception is ignored so that the call-state listener is
        // still removed.
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (IllegalArgumentException e) {}
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) manager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    public synchronized void play() {
        // Returning here while playing avoids a second ticker and a duplicate start event.
        if (player.isPlaying()) return;

        // A paused ad resumes on the prepared player, while a fresh one goes through the full
        // asynchronous prepare.
        if (!paused) prepareMedia();
        else player.start();

        handler.postDelayed(progressTicker, 1000);
        if (paused) {
            trackEvent("resume");
            fix.trace();
        } else {
            trackEvent("start");
            fix.trace();
        }
        // paused is cleared only after it has chosen between the resume and start events.
        paused = false;
        idle = false;
        AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.started");
    }

    /**
     * If any step throws, for instance on a bad data source, the later listener setup and
     * registerListeners are skipped.
     */
    private void prepareMedia() {
        try {
            player.reset();
            player.setDataSource(context, Uri.parse(mediaUrl));
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts at the ad's start offset. If a pause, such as an incoming
                    // call, arrived during preparation, the media stays stopped, but the
                    // interstitial still opens.
                    player.seekTo((int) ad.startPosition);
                    if (!paused) player.start();
                    launchInterstitial();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    broadcastAction("com.digitalbox.sdk.ad.interstitial.action.close");
                    AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.load.error");
                    finishWith("player_err");
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    handleComplete();
                }
            });
            registerListeners();
        } catch (Exception e) {
            fix.trace();
        }
    }

    // Runs once per second while playing: sends quartile tracking and progress updates.
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Once the ad is idle the ticker returns without posting itself again, which ends the
            // loop.
            if (idle) return;
            int pos = player.getCurrentPosition();
            // Positions are in milliseconds. For duration 20000 the windows are 5000–10000 for the
            // first quartile, 10000–15000 for the midpoint and 15000 or more for the third
            // quartile, and a shared boundary goes to the earlier branch.
            if (pos >= ad.duration*.25 && pos <= ad.duration*.5) {
                if (!firstQuartileSent) {
                    trackEvent("firstQuartile");
                    fix.trace();
                    firstQuartileSent = true;
                }
            } else if (pos >= ad.duration*.5 && pos <= ad.duration*.75) {
                if (!midpointSent) {
                    trackEvent("midpoint");
                    fix.trace();
                    midpointSent = true;
                }
            } else if (pos >= ad.duration*.75) {
                if (!thirdQuartileSent) {
                    trackEvent("thirdQuartile");
                    fix.trace();
                    thirdQuartileSent = true;
                }
            } else if (pos > ad.duration) {
                handleComplete();
            }
            // The skip and close events each fire once, on the first tick past their offset.
            if (pos > ad.skipOffset && !skipShown) {
                AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.show.skip");
                skipShown = true;
            }
            if (pos > ad.closeOffset && !closeShown) {
                AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.show.close");
                closeShown = true;
            }
            // Remaining and until-skip seconds round down and never go below zero. For duration
            // 20000 at position 12500, width is 7.
            width = Math.max((int) ((ad.duration - pos) / 1000L), 0);
            clickable = Math.max((int) ((ad.skipOffset - pos) / 1000L), 0);
            // height holds the elapsed whole seconds. A tick event goes out only when that
            // changes, so two calls within one second send one tick.
            int newHeight = pos / 1000;
            if (height != newHeight) {
                height = newHeight;
                AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.tick");
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * This guard stops completion from being reported after a release or after the ad has already
     * finished.
     */
    private synchronized void handleComplete() {
        if (released || idle) return;
        broadcastAction("com.digitalbox.sdk.ad.interstitial.action.close");
        AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.completed");
        finishWith("complete");
    }

    public void close() {
        finishWith("close");
    }

    private synchronized void finishWith(String event) {
        // idle is set before tracking, so a nested or repeated call from completion, error, skip
        // or close returns early and the final event goes out once.
        if (idle || released) return;
        idle = true;
        trackEvent(event);
        fix.trace();
        release2();
    }

    public void openClickThrough() {
        // The flag lets the activity start from a context that is not an activity, and render then
        // records the click.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickThroughUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        render();
    }

    @Override
    public void render() {
        // The addClick event is tracked only for the first click.
        if (!clickTracked) {
            trackEvent("addClick");
            fix.trace();
            clickTracked = true;
        }
    }

    /**
     * Release is handled as a skip and sends skipAd tracking.
     */
    @Override
    public void release() {
        skip();
    }

    @Override
    public void start() {
        this.close();
    }

    public void skip() {
        // The stopped event is sent even when finishWith returned early because the ad had already
        // ended.
        finishWith("skipAd");
        AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.stopped");
    }

    public synchronized void pause() {
        // paused is set before the isPlaying check, so a pause during preparation stops onPrepared
        // from starting playback. Pause tracking only happens when something is actually playing.
        if (paused) return;
        paused = true;
        if (!player.isPlaying()) return;
        player.pause();
        trackEvent("pause");
        fix.trace();
        AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.paused");
    }

    // Downloads the media and banner files into the cache directory of this instance.
    private class AssetDownloader extends AsyncTask<String, Void, Void> {
        private Runnable callback;

        public AssetDownloader(Runnable callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Arguments arrive in order: media URL, then banner URL.
            String mediaUri = params[0], bannerUri = params[1];
            File cacheDir = AdSdk.getContext().getCacheDir();
            // If the cache can't be written, nothing is downloaded, mediaUrl stays null and the
            // callback reports a load error.
            if (!cacheDir.canWrite()) return null;

            File tempDir = new File(cacheDir, "cache_" + Math.abs(instanceId.hashCode()));
            tempDir.mkdirs();
            try {
                // The banner comes first in the same try block, so a failed banner download also
                // skips the media download.
                if (bannerUri != null) {
                    File file = new File(tempDir, "banner");
                    downloadTo(bannerUri, file);
                    bannerUrl = Uri.fromFile(file).toString();
                }
                if (mediaUri != null) {
                    File file = new File(tempDir, "media");
                    downloadTo(mediaUri, file);
                    // After a download succeeds, the field holds a local file URI that the player
                    // and deleteCachedFiles use.
                    mediaUrl = Uri.fromFile(file).toString();
                }
            } catch (Exception e) {
                e.getMessage();
                fix.trace();
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Copies the stream in 5120-byte chunks until read returns a count of zero or less, then
         * closes both streams and ignores any errors from closing.
         */
        private void downloadTo(String url, File file) throws IOException {
            InputStream mediaInput = FirebasePerfUrlConnection.openStream(new URL(url));
            FileOutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[5120];
                int len;
                do {
                    len = mediaInput.read(buffer);
                    if (len > 0) {
                        output.write(buffer, 0, len);
                    }
                } while (len > 0);
            } finally {
                try {
                    output.close();
                } catch (Exception e) {}
                try {
                    mediaInput.close();
                } catch (Exception e) {}
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background download has finished.
            callback.run();
        }
    }

    public void loadAd(final Runnable onReady) {
        AssetDownloader downloader = new AssetDownloader(new Runnable() {
            @Override
            public void run() {
                // onReady runs only when the ad has a media URL and its download set mediaUrl;
                // otherwise a load error is sent.
                if (ad.mediaUrl == null || mediaUrl == null) {
                    AdActionReceiver.sendEvent(instanceId, "ru.telvetro.sdk.event.ad.load.error");
                    fix.trace();
                } else {
                    trackEvent("creativeView");
                    fix.trace();
                    // The banner is swapped for the local file URI before initState, so title
                    // holds the cached path.
                    ad.banner = bannerUrl;
                    initState();
                    onReady.run();
                }
            }
        });
        downloader.execute(ad.mediaUrl, ad.bannerUrl);
    }

    /**
     * Deletes only the two cached files and leaves the per-instance directory in place.
     */
    public void deleteCachedFiles() {
        if (!TextUtils.isEmpty(bannerUrl)) {
            File file = new File(Uri.parse(bannerUrl).getPath());
            if (file.exists()) file.delete();
        }
        if (!TextUtils.isEmpty(mediaUrl)) {
            File file = new File(Uri.parse(mediaUrl).getPath());
            if (file.exists()) file.delete();
        }
    }

    public void reportError() {
        trackEvent("error");
    }

    public BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onVolumeChanged();
        }
    };

    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String str) {
            // A ringing or active call pauses the ad. Playback resumes when the line goes idle,
            // but only if the ad is paused and not finished.
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                pause();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (paused && !idle) play();
            }
            super.onCallStateChanged(state, str);
        }
    };

    private void onVolumeChanged() {
        // Volume changes are ignored unless media is playing.
        if (!player.isPlaying()) return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        // Silent or vibrate mode sends mute once. In normal mode, zero music volume sends mute,
        // and raising it again while muted sends unmute.
        if (mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE) {
            if (!muted) {
                trackEvent("mute");
                fix.trace();
                muted = true;
            }
        } else if (mode == AudioManager.RINGER_MODE_NORMAL) {
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                if (!muted) {
                    trackEvent("mute");
                    fix.trace();
                }
                muted = true;
            } else if (muted) {
                trackEvent("unmute");
                fix.trace();
                muted = false;
            }
        }
    }

    private void trackEvent(String event) {
        // An event with no URL list is skipped. Each URL is dispatched on its own, so one failure
        // does not stop the rest.
        ArrayList<String> urls = ad.trackingEvents.get(event);
        if (urls == null) return;
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        for (String url : urls) {
            try {
                dispatcher.dispatch(event, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void launchInterstitial() {
        // In NOGUI mode no screen opens and playback runs without one.
        if (AdSdk.getInstance(instanceId).getDisplayMode() == AdSdk.DisplayMode.NOGUI_MODE) return;
        
        Intent intent = new Intent();
        intent.setClass(context, InterstitialActivity.class);
        intent.putExtra("ru.telvetro.sdk.instance.ident", instanceId);
        intent.putExtra("vast_response", ad);
        intent.setAction("com.digitalbox.sdk.ad.interstitial.action.open");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Brings an existing interstitial to the front, but only while an ad is running and a GUI is
     * in use.
     */
    public void resumeInterstitial() {
        if (AdSdk.getInstance(instanceId).getDisplayMode() == AdSdk.DisplayMode.NOGUI_MODE) return;
        if (idle) return;
        Intent intent = new Intent();
        intent.setClass(context, InterstitialActivity.class);
        intent.putExtra("ru.telvetro.sdk.instance.ident", instanceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the action as a local broadcast with the instance id, and does nothing in NOGUI mode.
     */
    private void broadcastAction(String action) {
        if (AdSdk.getInstance(instanceId).getDisplayMode() == AdSdk.DisplayMode.NOGUI_MODE) return;
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("ru.telvetro.sdk.instance.ident", instanceId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isDisabled() {
        return ad.disabled;
    }

    public boolean hasNoMedia() {
        // Stays true until the asset download sets a local media URI.
        return mediaUrl == null;
    }
}
