/*
 * Builds an AuthorizationProvider from a TokenStore. Each get() first pulls a TokenStore from the
 * injected provider, then passes it to AppModule.createAuthorizer, which wraps it in a new
 * AuthorizationProvider.
 */
package com.app.di.providers;

import com.app.api.token.TokenStore;
import com.app.authorization.core.AuthorizationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AuthorizerFactory implements Factory<AuthorizationProvider> {
  private final AppModule module;
  private final Provider<TokenStore> provider;

  public AuthorizerFactory(AppModule module, Provider<TokenStore> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public AuthorizationProvider get() {
    return provideAuthorizer();
  }

  public AuthorizationProvider provideAuthorizer() {
    // provider.get() runs before the module call, so whatever that provider creates or caches
    // decides which token store the new authorizer reads. A null authorizer throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.createAuthorizer(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthorizationProvider> create(AppModule module, Provider<TokenStore> provider) {
    return new AuthorizerFactory(module, provider);
  }
}
