package com.app.network.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Before Android O: reports a connectivity broadcast that says a network is connected.
 */
public class NetworkStateChangeBroadcastReceiver extends BroadcastReceiver implements NetworkState.Monitor {
  private final Context context;
  private Runnable callback;

  public NetworkStateChangeBroadcastReceiver(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public void setCallback(Runnable callback) {
    this.callback = callback;
    context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    if (callback != null && info != null && info.isConnected()) {
      callback.run();
    }
  }
}
