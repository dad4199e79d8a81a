// Stand-in for the Digital Box audio ad SDK's manager (digital.box.AudioAdManager): no ad is ever
// filled; a load tells the listeners at once that no ad is playing, so the held track goes on.
package digital.box;

import android.content.Context;

import com.app.ads.AdvertisingIdFetcher;
import com.app.custom.AdListener;

import digital.box.gate.Gate;

import java.util.ArrayList;
import java.util.List;

public class AudioAdManager {
    private static AudioAdManager instance;

    private final List<AdListener> listeners = new ArrayList<>();
    private boolean playing;
    private Gate gate;

    /**
     * Set up with the ad source (AdPresenter, for a user without subscription): the gate says
     * when an ad is due. With no fill here, the source and the id fetcher are not asked.
     */
    public static synchronized void init(Context context, AdvertisingIdFetcher idFetcher, Gate gate, String url) {
        if (instance == null) {
            instance = new AudioAdManager();
        }
        instance.gate = gate;
    }

    /** Shut down (the user subscribed): no more audio ads. */
    public static synchronized void release() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static AudioAdManager getInstance() {
        return instance;
    }

    /** Whether an ad is due before the next track: only once the SDK is set up. */
    public static boolean isAdDue() {
        AudioAdManager manager = instance;
        return manager != null && (manager.gate == null || manager.gate.isOpen());
    }

    public boolean isAdPlaying() {
        return playing;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void addListener(AdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdListener listener) {
        listeners.remove(listener);
    }

    /** No fill: the listeners learn at once that no ad will play. */
    public void loadAd() {
        playing = false;
        for (AdListener listener : new ArrayList<>(listeners)) {
            listener.onAdFinished();
        }
    }
}
