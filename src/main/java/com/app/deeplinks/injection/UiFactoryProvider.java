/*
 * Produces the conductor presenter on each get() from DeepLinkModule, first pulling a resolver
 * from the upstream provider, so every presenter gets its own resolver chain.
 */
package com.app.deeplinks.injection;

import com.app.deeplinks.DeepLinkResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UiFactoryProvider implements Factory {
  private final DeepLinkModule module;

  private final Provider<DeepLinkResolver> resolverProvider;

  public UiFactoryProvider(DeepLinkModule module, Provider<DeepLinkResolver> resolverProvider) {
    assert module != null;
    this.module = module;
    assert resolverProvider != null;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public Object get() {
    return uiFactory();
  }

  /**
   * The null check turns a null from the module into an immediate NullPointerException with this
   * message, rather than a later failure in the activity.
   */
  public com.app.deeplinks.ui.ConductorContract.Presenter uiFactory() {
      return Preconditions.checkNotNull(
              module.provideUiFactory(resolverProvider.get()),
              "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.app.deeplinks.ui.ConductorContract.Presenter> create(
      DeepLinkModule module, Provider<DeepLinkResolver> resolverProvider) {
    return new UiFactoryProvider(module, resolverProvider);
  }
}
