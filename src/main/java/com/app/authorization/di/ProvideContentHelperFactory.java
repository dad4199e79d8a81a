/*
 * Adapts AuthorizationModule.provideContentHelper to Dagger's Factory: each get() fetches a
 * ContentResolver and returns the module's IdentityProvider built from it, rejecting a null
 * result.
 */
package com.app.authorization.di;

import android.content.ContentResolver;

import com.app.tools.identity.IdentityProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideContentHelperFactory implements Factory<IdentityProvider> {
  private final AuthorizationModule module;
  private final Provider<ContentResolver> contentResolverProvider;

  public ProvideContentHelperFactory(
      AuthorizationModule module, Provider<ContentResolver> contentResolverProvider) {
    // Active only with assertions enabled; otherwise a null argument is accepted here and fails
    // later.
    assert module != null;
    this.module = module;
    assert contentResolverProvider != null;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public IdentityProvider get() {
    // The module wraps the resolver in a new DeviceIdentityProvider, so each get() builds a
    // separate instance.
    return Preconditions.checkNotNull(
        module.provideContentHelper(contentResolverProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IdentityProvider> create(
      AuthorizationModule module, Provider<ContentResolver> contentResolverProvider) {
    return new ProvideContentHelperFactory(module, contentResolverProvider);
  }
}
