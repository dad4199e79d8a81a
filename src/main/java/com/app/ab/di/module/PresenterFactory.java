/*
 * Adapts AppModule.providePresenter to a Provider. Each get pulls the current Settings2 from its
 * provider, asks the module for a new presenter, and throws NullPointerException on a null result.
 */
package com.app.ab.di.module;

import com.app.ab.settings.Settings2;
import com.app.ab.warning.WarningContract;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<WarningContract.Presenter> {
  private final AppModule module;

  private final Provider<Settings2> settingsProvider;

  @Override
public WarningContract.Presenter get() {
    // settingsProvider.get runs first, so building a presenter may also build settings, store and
    // preferences if they do not exist yet.
    WarningContract.Presenter provided = module.providePresenter(settingsProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<WarningContract.Presenter> create(
      AppModule module, Provider<Settings2> settingsProvider) {
    return new PresenterFactory(module, settingsProvider);
  }

  public PresenterFactory(AppModule module, Provider<Settings2> settingsProvider) {
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

}
