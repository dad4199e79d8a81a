/*
 * Injects ActiveLiveSetActivity's preview player presenter: it keeps a provider of
 * PreviewPlayerPresenter, and injectMembers takes one instance from it and passes it to the
 * activity's setPlayerPresenter. create is a static factory for the same object. The constructor's
 * assert runs only when assertions are enabled, while injectMembers always throws
 * NullPointerException for a null activity.
 */
package com.app.liveset.ui;

import com.app.player.preview.PreviewPlayerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActiveLiveSetActivity_MembersInjector
    implements MembersInjector<com.app.liveset.ui.ActiveLiveSetActivity> {
  private final Provider<PreviewPlayerPresenter> playerProvider;

  public ActiveLiveSetActivity_MembersInjector(
      Provider<PreviewPlayerPresenter> playerProvider) {
    assert playerProvider != null;
    this.playerProvider = playerProvider;
  }

  public static MembersInjector<com.app.liveset.ui.ActiveLiveSetActivity> create(
      Provider<PreviewPlayerPresenter> playerProvider) {
    return new com.app.liveset.ui.ActiveLiveSetActivity_MembersInjector(playerProvider);
  }

  @Override
  public void injectMembers(com.app.liveset.ui.ActiveLiveSetActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider on each injection; whether that yields a new or shared presenter depends
    // on the provider.
    instance.setPlayerPresenter(playerProvider.get());
  }

}
