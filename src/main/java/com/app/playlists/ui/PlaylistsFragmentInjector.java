/*
 * A Dagger members injector for PlaylistsFragment. It holds three providers, and on each
 * injectMembers call it takes one value from each and passes it to the fragment's setters for
 * resources, the detail presenter and the navigator.
 */
package com.app.playlists.ui;

import android.content.res.Resources;

import com.app.constraints.rules.TrackPolicy;
import com.app.playlists.contract.PlaylistDetailContract;

public final class PlaylistsFragmentInjector implements dagger.MembersInjector<PlaylistsFragment> {
  private final javax.inject.Provider<Resources> resourcesProvider;
  private final javax.inject.Provider<PlaylistDetailContract.Presenter> selectionProvider;
  private final javax.inject.Provider<TrackPolicy> navigatorProvider;

  public PlaylistsFragmentInjector(
      javax.inject.Provider<Resources> resourcesProvider,
      javax.inject.Provider<PlaylistDetailContract.Presenter> selectionProvider,
      javax.inject.Provider<TrackPolicy> navigatorProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and first fails when injectMembers calls get on it.
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
    assert selectionProvider != null;
    this.selectionProvider = selectionProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static dagger.MembersInjector<PlaylistsFragment> create(
      javax.inject.Provider<Resources> resourcesProvider,
      javax.inject.Provider<PlaylistDetailContract.Presenter> selectionProvider,
      javax.inject.Provider<TrackPolicy> navigatorProvider) {
    // Returns a new injector on every call; nothing is cached.
    return new PlaylistsFragmentInjector(resourcesProvider, selectionProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(PlaylistsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get runs once per injected fragment, in this order. Whether it returns a
    // shared object or a new one depends on the provider.
    instance.setResources(resourcesProvider.get());
    instance.setSelectionController(selectionProvider.get());
    instance.setMainNavigator(navigatorProvider.get());
  }
}
