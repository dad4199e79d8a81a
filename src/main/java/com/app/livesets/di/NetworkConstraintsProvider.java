/*
 * Supplies the TrackPolicy held by the App instance through
 * LiveSetTracksModule.provideNetworkConstraints. LiveSetTracksComponent passes this single factory
 * to both the TrackDownloader and adapter factories.
 */
package com.app.livesets.di;

import com.app.constraints.rules.TrackPolicy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkConstraintsProvider implements Factory<TrackPolicy> {
  private final LiveSetTracksModule module;

  public NetworkConstraintsProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TrackPolicy get() {
    // A null policy from App fails here rather than inside a consumer.
    return Preconditions.checkNotNull(
        module.provideNetworkConstraints(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackPolicy> create(LiveSetTracksModule module) {
    return new NetworkConstraintsProvider(module);
  }
}
