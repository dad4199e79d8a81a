/*
 * Sets a PlaylistDialog's presenter from the provider. It asks the provider for a presenter on
 * every injectMembers call, so injecting twice replaces the first presenter with a second one. A
 * null dialog throws NullPointerException before the provider is touched.
 */
package com.app.playlist.ui;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistDialogMembersInjector implements MembersInjector<PlaylistDialog> {
  private final Provider<PlaylistContract.Presenter> presenterProvider;

  public PlaylistDialogMembersInjector(Provider<PlaylistContract.Presenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PlaylistDialog> create(
      Provider<PlaylistContract.Presenter> presenterProvider) {
    return new PlaylistDialogMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PlaylistDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter(presenterProvider.get());
  }
}
