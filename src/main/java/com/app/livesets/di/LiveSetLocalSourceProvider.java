/*
 * Produces a LiveSetLoader. Each get obtains an ApiTrackLoader from its provider and wraps it
 * through LiveSetTracksModule.provideLiveSetDataSource. In LiveSetTracksComponent the result feeds
 * the factory for the LiveSetDetailContract presenter.
 */
package com.app.livesets.di;

import com.app.liveset.feed.ApiTrackLoader;
import com.app.livesets.interactor.LiveSetLoader;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveSetLocalSourceProvider implements Factory<LiveSetLoader> {
  private final LiveSetTracksModule module;

  private final Provider<ApiTrackLoader> liveSetRemoteSource;

  public LiveSetLocalSourceProvider(
      LiveSetTracksModule module,
      Provider<ApiTrackLoader> liveSetRemoteSource) {
    assert module != null;
    this.module = module;
    assert liveSetRemoteSource != null;
    this.liveSetRemoteSource = liveSetRemoteSource;
  }

  @Override
  public LiveSetLoader get() {
    // The loader's input comes from liveSetRemoteSource on every call. Each loader thus gets its
    // own ApiTrackLoader, and through it its own MainApi and TokenStore lookups.
    return Preconditions.checkNotNull(
        module.provideLiveSetDataSource(liveSetRemoteSource.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetLoader> create(
      LiveSetTracksModule module,
      Provider<ApiTrackLoader> liveSetRemoteSource) {
    return new LiveSetLocalSourceProvider(module, liveSetRemoteSource);
  }
}
