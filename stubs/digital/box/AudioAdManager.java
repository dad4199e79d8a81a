// Stand-in for the Digital Box audio ad SDK's manager (digital.box.AudioAdManager): no ad is ever
// filled; a load tells the listeners at once that no ad is playing, so the held track goes on.
package digital.box;

import com.app.custom.AdListener;

import java.util.ArrayList;
import java.util.List;

public class AudioAdManager {
    private static AudioAdManager instance;

    private final List<AdListener> listeners = new ArrayList<>();
    private boolean playing;

    /** Set up by the ad configuration when an audio ad URL is known. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new AudioAdManager();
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
        return instance != null;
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
