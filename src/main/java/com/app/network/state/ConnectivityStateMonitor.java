package com.app.network.state;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Watches the default network through ConnectivityManager (Android O and later).
 */
public class ConnectivityStateMonitor implements NetworkStateSource {
    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback callback;

    public ConnectivityStateMonitor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @Override
    public void start(final Runnable onChange) {
        if (callback != null || connectivityManager == null) {
            return;
        }
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                onChange.run();
            }

            @Override
            public void onLost(Network network) {
                onChange.run();
            }
        };
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    @Override
    public void stop() {
        if (callback != null) {
            connectivityManager.unregisterNetworkCallback(callback);
            callback = null;
        }
    }

    @Override
    public boolean isConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
