/*
 * Builds the TracksContract.Presenter from a LiveSetStore and a PlaylistStore, which the module's
 * provideLiveSetsViewModel combines. InteractorFactory and CompositeFactory in this package
 * produce exactly these two types. Each get() asks both providers and the module again.
 */
package com.app.livesets.di;

import com.app.livesets.interactor.LiveSetStore;
import com.app.livesets.presentation.TracksContract;
import com.app.playlist2.PlaylistStore;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class PresenterFactory implements Factory<TracksContract.Presenter> {
  private final LiveSetTracksModule module;

  private final Provider<LiveSetStore> liveSetsProvider;

  private final Provider<PlaylistStore> playlistProvider;

  public PresenterFactory(
      LiveSetTracksModule module,
      Provider<LiveSetStore> liveSetsProvider,
      Provider<PlaylistStore> playlistProvider) {
    assert module != null;
    this.module = module;
    assert liveSetsProvider != null;
    this.liveSetsProvider = liveSetsProvider;
    assert playlistProvider != null;
    this.playlistProvider = playlistProvider;
  }

  @Override
  public TracksContract.Presenter get() {
    // The LiveSetStore is fetched before the PlaylistStore because Java evaluates arguments left
    // to right. A null presenter throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideLiveSetsViewModel(liveSetsProvider.get(), playlistProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TracksContract.Presenter> create(
      LiveSetTracksModule module,
      Provider<LiveSetStore> liveSetsProvider,
      Provider<PlaylistStore> playlistProvider) {
    return new PresenterFactory(module, liveSetsProvider, playlistProvider);
  }
}
