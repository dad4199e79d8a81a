package com.app.di.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.app.network.state.ConnectivityStateMonitor;
import com.app.network.state.NetworkState;
import com.app.network.state.NetworkStateChangeBroadcastReceiver;

/**
 * used to expose an instance of {@link NetworkState}.
 */
public class NetworkModule {

  /**
   * Each call builds a new NetworkState with its own monitor or receiver.
   */
  NetworkState provideNetworkState(Context context) {
    // Android O and later watch the ConnectivityManager, older versions use a broadcast receiver
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ConnectivityManager c = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
      // The cast is needed because getSystemService returns Object.
      return new NetworkState(new ConnectivityStateMonitor(c));
    }
    else {
      return new NetworkState(new NetworkStateChangeBroadcastReceiver(context));
    }
  }
}
