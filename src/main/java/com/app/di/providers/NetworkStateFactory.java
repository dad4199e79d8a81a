/*
 * Supplies a NetworkState by fetching a Context and passing it to
 * NetworkModule.provideNetworkState. That method picks the backing source by platform level: from
 * Android O on it wraps the ConnectivityManager in a ConnectivityStateMonitor, and below that it
 * uses a NetworkStateChangeBroadcastReceiver built from the Context.
 */
package com.app.di.providers;

import javax.inject.Provider;

import android.content.Context;

import com.app.network.state.NetworkState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkStateFactory implements Factory<NetworkState> {
  private final NetworkModule module;
  
  private final Provider<Context> contextProvider;
  
  public NetworkStateFactory(NetworkModule module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkState get() {  
    return provideNetworkState();
  }

  public NetworkState provideNetworkState() {  
    // Each call builds a new NetworkState, since the module constructs one per call and nothing is
    // cached here.
    return Preconditions.checkNotNull(
          module.provideNetworkState(contextProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkState> create(NetworkModule module,
      Provider<Context> contextProvider) {  
    return new NetworkStateFactory(module, contextProvider);
  }
}
