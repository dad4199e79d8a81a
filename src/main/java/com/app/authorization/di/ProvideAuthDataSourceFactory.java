/*
 * Adapts AuthorizationModule.provideAuthDataSource to Dagger's Factory. Each get() asks the token
 * store, MainApi and identity providers for fresh values and passes them to the module, so whether
 * instances are reused depends entirely on how those providers are scoped. A null result from the
 * module is turned into a NullPointerException rather than returned.
 */
package com.app.authorization.di;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.authorization.interactor.AuthDataSource;
import com.app.tools.identity.IdentityProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAuthDataSourceFactory implements Factory<AuthDataSource> {
  private final AuthorizationModule module;
  private final Provider<TokenStore> tokenServiceProvider;
  private final Provider<MainApi> apiServiceProvider;
  private final Provider<IdentityProvider> contentHelperProvider;

  public ProvideAuthDataSourceFactory(
      AuthorizationModule module,
      Provider<TokenStore> tokenServiceProvider,
      Provider<MainApi> apiServiceProvider,
      Provider<IdentityProvider> contentHelperProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider is stored
    // and surfaces as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert tokenServiceProvider != null;
    this.tokenServiceProvider = tokenServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert contentHelperProvider != null;
    this.contentHelperProvider = contentHelperProvider;
  }

  @Override
  public AuthDataSource get() {
    // Java evaluates arguments left to right, so the token store is obtained before the MainApi,
    // which is obtained before the identity provider.
    return Preconditions.checkNotNull(
        module.provideAuthDataSource(
            tokenServiceProvider.get(), apiServiceProvider.get(), contentHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthDataSource> create(
      AuthorizationModule module,
      Provider<TokenStore> tokenServiceProvider,
      Provider<MainApi> apiServiceProvider,
      Provider<IdentityProvider> contentHelperProvider) {
    return new ProvideAuthDataSourceFactory(
        module, tokenServiceProvider, apiServiceProvider, contentHelperProvider);
  }
}
