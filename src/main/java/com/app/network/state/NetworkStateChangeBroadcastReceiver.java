package com.app.network.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity through the connectivity broadcast (before Android O).
 */
public class NetworkStateChangeBroadcastReceiver extends BroadcastReceiver implements NetworkStateSource {
    private final Context context;
    private Runnable onChange;

    public NetworkStateChangeBroadcastReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void start(Runnable onChange) {
        if (this.onChange == null) {
            this.onChange = onChange;
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void stop() {
        if (onChange != null) {
            context.unregisterReceiver(this);
            onChange = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (onChange != null) {
            onChange.run();
        }
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
