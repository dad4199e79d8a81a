/*
 * Members injector that sets CreatePlaylistDialog's presenter through setPresenter, taking a
 * presenter from the provider on each injectMembers call.
 */
package com.app.playlist.ui2;

import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CreatePlaylistDialog_MembersInjector implements MembersInjector<CreatePlaylistDialog> {
  private final Provider<CreatePlaylistPresenter> presenterProvider;

  public CreatePlaylistDialog_MembersInjector(Provider<CreatePlaylistPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CreatePlaylistDialog> create(
      Provider<CreatePlaylistPresenter> presenterProvider) {
    return new CreatePlaylistDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CreatePlaylistDialog instance) {
    // A null dialog is rejected with an explicit NullPointerException before the provider is
    // asked, so no presenter is built for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter(presenterProvider.get());
  }
}
