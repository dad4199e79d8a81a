/*
 * Builds the LiveSetDetailContract.Presenter by passing a LiveSetLoader from its provider into the
 * module's provideLiveSetDetailPresenter. The provider is asked again on each get(), so whether
 * callers share one loader depends on that provider, not on this class.
 */
package com.app.livesets.di;

import com.app.livesets.interactor.LiveSetLoader;
import com.app.livesets.presentation.LiveSetDetailContract;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class ControllerFactory implements Factory<LiveSetDetailContract.Presenter> {
  private final LiveSetTracksModule module;

  private final Provider<LiveSetLoader> interactorProvider;

  public ControllerFactory(
      LiveSetTracksModule module, Provider<LiveSetLoader> interactorProvider) {
    assert module != null;
    this.module = module;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public LiveSetDetailContract.Presenter get() {
    // A null presenter from the module becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideLiveSetDetailPresenter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetDetailContract.Presenter> create(
      LiveSetTracksModule module, Provider<LiveSetLoader> interactorProvider) {
    return new ControllerFactory(module, interactorProvider);
  }
}
