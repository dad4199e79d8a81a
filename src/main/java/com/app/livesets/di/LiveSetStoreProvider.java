/*
 * Supplies a TrackDownloader. Each get takes a Context and a TrackPolicy from their providers and
 * passes them to LiveSetTracksModule.provideLiveSetStore. In LiveSetTracksComponent both inputs
 * are shared factories that also feed other providers, and the result feeds the LiveSetStore
 * interactor factory.
 */
package com.app.livesets.di;

import android.content.Context;

import com.app.constraints.rules.TrackPolicy;
import com.app.livesets.repository.TrackDownloader;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveSetStoreProvider implements Factory<TrackDownloader> {
  private final LiveSetTracksModule module;

  private final Provider<Context> context;

  private final Provider<TrackPolicy> networkConstraints;

  public LiveSetStoreProvider(
      LiveSetTracksModule module,
      Provider<Context> context,
      Provider<TrackPolicy> networkConstraints) {
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
    assert networkConstraints != null;
    this.networkConstraints = networkConstraints;
  }

  @Override
  public TrackDownloader get() {
    // The Context is requested before the policy. Through the component's factories, both come
    // from the module, which reads them from the App class.
    return Preconditions.checkNotNull(
        module.provideLiveSetStore(context.get(), networkConstraints.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackDownloader> create(
      LiveSetTracksModule module,
      Provider<Context> context,
      Provider<TrackPolicy> networkConstraints) {
    return new LiveSetStoreProvider(module, context, networkConstraints);
  }
}
