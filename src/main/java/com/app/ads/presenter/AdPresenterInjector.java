/*
 * Dagger members injector that gives AdPresenter its ad manager, calling the package-private
 * setAdManager with adManagerProvider.get() on each injection.
 */
package com.app.ads.presenter;

import com.app.ads.controller.AdManagerContract;

public final class AdPresenterInjector implements dagger.MembersInjector<AdPresenter> {
  private final javax.inject.Provider<AdManagerContract> adManagerProvider;

  public AdPresenterInjector(javax.inject.Provider<AdManagerContract> adManagerProvider) {
    // Checked only when JVM assertions are enabled.
    assert adManagerProvider != null;
    this.adManagerProvider = adManagerProvider;
  }

  public static dagger.MembersInjector<AdPresenter> create(javax.inject.Provider<AdManagerContract> adManagerProvider) {
    return new AdPresenterInjector(adManagerProvider);
  }

  @Override
  public void injectMembers(AdPresenter instance) {
    // A null target fails fast with a NullPointerException instead of reaching setAdManager.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setAdManager(adManagerProvider.get());
  }
}
