package com.app.network.state;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Android O and later: reports each network that becomes available through the default network
 * callback.
 */
public class ConnectivityStateMonitor implements NetworkState.Monitor {
  private final ConnectivityManager connectivityManager;

  public ConnectivityStateMonitor(ConnectivityManager connectivityManager) {
    this.connectivityManager = connectivityManager;
  }

  @Override
  public void setCallback(final Runnable callback) {
    connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
      @Override
      public void onAvailable(Network network) {
        callback.run();
      }
    });
  }
}
