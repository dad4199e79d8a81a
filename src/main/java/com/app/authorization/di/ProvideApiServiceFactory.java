/*
 * Adapts AuthorizationModule.provideApiService to Dagger's Factory: each get() pulls an
 * ActiveChecker from its provider, asks the module for a MainApi and rejects a null result.
 */
package com.app.authorization.di;

import com.app.api.client.MainApi;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideApiServiceFactory implements Factory<MainApi> {
  private final AuthorizationModule module;
  private final Provider<ActiveChecker> apiConfigProvider;

  public ProvideApiServiceFactory(
      AuthorizationModule module, Provider<ActiveChecker> apiConfigProvider) {
    // Java asserts run only when assertions are enabled, so without them a null argument is stored
    // and fails later inside get().
    assert module != null;
    this.module = module;
    assert apiConfigProvider != null;
    this.apiConfigProvider = apiConfigProvider;
  }

  @Override
  public MainApi get() {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        module.provideApiService(apiConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainApi> create(
      AuthorizationModule module, Provider<ActiveChecker> apiConfigProvider) {
    return new ProvideApiServiceFactory(module, apiConfigProvider);
  }
}
