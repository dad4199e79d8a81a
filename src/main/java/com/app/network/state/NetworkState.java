package com.app.network.state;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners, on the main thread, when the network comes back. The change is reported by
 * a monitor (the ConnectivityManager callback or a broadcast receiver, see NetworkModule).
 */
public class NetworkState {

  public interface NetworkStateListener {
    void onNetworkChanged();
  }

  /** The source of network changes. */
  public interface Monitor {
    void setCallback(Runnable callback);
  }

  private final List<NetworkStateListener> listeners = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());

  public NetworkState(Monitor monitor) {
    monitor.setCallback(new Runnable() {
      @Override
      public void run() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            notifyListeners();
          }
        });
      }
    });
  }

  public synchronized void addListener(NetworkStateListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void removeListener(NetworkStateListener listener) {
    listeners.remove(listener);
  }

  void notifyListeners() {
    List<NetworkStateListener> copy;
    synchronized (this) {
      copy = new ArrayList<>(listeners);
    }
    for (NetworkStateListener listener : copy) {
      listener.onNetworkChanged();
    }
  }
}
