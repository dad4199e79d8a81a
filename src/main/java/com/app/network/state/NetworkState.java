package com.app.network.state;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners, on the main thread, when connectivity changes. The source is watched only
 * while someone listens.
 */
public class NetworkState {
    private final NetworkStateSource source;
    private final List<NetworkStateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface NetworkStateListener {
        void onNetworkChanged();
    }

    public NetworkState(NetworkStateSource source) {
        this.source = source;
    }

    public synchronized void addListener(NetworkStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (listeners.size() == 1) {
            source.start(new Runnable() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyChanged();
                        }
                    });
                }
            });
        }
    }

    public synchronized void removeListener(NetworkStateListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            source.stop();
        }
    }

    public boolean isConnected() {
        return source.isConnected();
    }

    /**
     * Calls every listener registered now; a listener may remove itself while being called.
     */
    public void notifyChanged() {
        List<NetworkStateListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (NetworkStateListener listener : current) {
            listener.onNetworkChanged();
        }
    }
}
