/*
 * Produces a DeepLinkResolver on each get() by asking the DeepLinkModule, passing it a fresh
 * DeepLinkFactory taken from the upstream provider.
 */
package com.app.deeplinks.injection;

import com.app.deeplinks.DeepLinkResolver;
import com.app.deeplinks.action.DeepLinkFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResolverFactory implements Factory {
  private final DeepLinkModule module;

  private final Provider<DeepLinkFactory> moduleProvider;

  public ResolverFactory(
      DeepLinkModule module, Provider<DeepLinkFactory> moduleProvider) {
    assert module != null;
    this.module = module;
    assert moduleProvider != null;
    this.moduleProvider = moduleProvider;
  }

  @Override
  public Object get() {
    return resolver();
  }

  /**
   * checkNotNull throws a NullPointerException with this message if the module returns null, so
   * callers never receive a null resolver.
   */
  public DeepLinkResolver resolver() {
    return Preconditions.checkNotNull(
        module.provideResolver(moduleProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeepLinkResolver> create(
      DeepLinkModule module, Provider<DeepLinkFactory> moduleProvider) {
    return new ResolverFactory(module, moduleProvider);
  }
}
