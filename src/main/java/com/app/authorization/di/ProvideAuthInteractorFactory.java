/*
 * Adapts AuthorizationModule.provideAuthInteractor to Dagger's Factory. Each get() pulls a data
 * source, token store, person info cache and AuthConfig from its four providers and lets the
 * module combine them into an AuthInteractor. The factory keeps only the module and providers,
 * holding no built object, so every get() call goes back to the module. A null result becomes a
 * NullPointerException carrying the fixed message.
 */
package com.app.authorization.di;

import com.app.api.token.TokenStore;
import com.app.authorization.core.AuthConfig;
import com.app.authorization.interactor.AuthDataSource;
import com.app.authorization.interactor.AuthInteractor;
import com.app.authorization.personinfo.storage.PersonInfoCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAuthInteractorFactory implements Factory<AuthInteractor> {
  private final AuthorizationModule module;
  private final Provider<AuthDataSource> dataSourceProvider;
  private final Provider<TokenStore> tokenServiceProvider;
  private final Provider<PersonInfoCache> personInfoProvider;
  private final Provider<AuthConfig> settingsProvider;

  public ProvideAuthInteractorFactory(
      AuthorizationModule module,
      Provider<AuthDataSource> dataSourceProvider,
      Provider<TokenStore> tokenServiceProvider,
      Provider<PersonInfoCache> personInfoProvider,
      Provider<AuthConfig> settingsProvider) {
    // Assert checks only fire with assertions enabled; without them a null provider is kept and
    // fails on first get().
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert tokenServiceProvider != null;
    this.tokenServiceProvider = tokenServiceProvider;
    assert personInfoProvider != null;
    this.personInfoProvider = personInfoProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AuthInteractor get() {
    // Providers are called in argument order, data source first and AuthConfig last, so a failure
    // in an earlier provider stops the later ones from being asked.
    return Preconditions.checkNotNull(
        module.provideAuthInteractor(
            dataSourceProvider.get(),
            tokenServiceProvider.get(),
            personInfoProvider.get(),
            settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthInteractor> create(
      AuthorizationModule module,
      Provider<AuthDataSource> dataSourceProvider,
      Provider<TokenStore> tokenServiceProvider,
      Provider<PersonInfoCache> personInfoProvider,
      Provider<AuthConfig> settingsProvider) {
    return new ProvideAuthInteractorFactory(
        module, dataSourceProvider, tokenServiceProvider, personInfoProvider, settingsProvider);
  }
}
