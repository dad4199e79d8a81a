/*
 * Supplies a SupportInteractor by fetching each of five dependencies from its provider and handing
 * them to SupportModule.provideSupportInteractor. This happens on every get() call, with nothing
 * cached. create() and the constructor take the same arguments, and the factory holds only the
 * module and the providers. A null result from the module is turned into a NullPointerException.
 */
package com.app.technicalsupport.di;

import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.technicalsupport.data.SupportInteractor;
import com.app.technicalsupport.storage.EmailStore;
import com.app.tools.settings.DeviceSubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SupportModule_ProvideSupportInteractorFactory implements Factory<SupportInteractor> {
  private final SupportModule module;
  private final Provider<EmailStore> emailStoreProvider;
  private final Provider<MainApi> apiProvider;
  private final Provider<TokenStore> tokenProvider;
  /**
   * Provides the DeviceSubscriptionDataSource that becomes the interactor's purchase provider.
   */
  private final Provider<DeviceSubscriptionDataSource> toolsProvider;
  /**
   * Provides the EventLogger that the interactor uses for analytics.
   */
  private final Provider<EventLogger> appProvider;

  public SupportModule_ProvideSupportInteractorFactory(SupportModule module, Provider<EmailStore> emailStoreProvider, Provider<MainApi> apiProvider, Provider<TokenStore> tokenProvider, Provider<DeviceSubscriptionDataSource> toolsProvider, Provider<EventLogger> appProvider) {  
    // These checks run only with Java assertions enabled; otherwise a null provider fails later,
    // at get().
    assert module != null;
    this.module = module;
    assert emailStoreProvider != null;
    this.emailStoreProvider = emailStoreProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert tokenProvider != null;
    this.tokenProvider = tokenProvider;
    assert toolsProvider != null;
    this.toolsProvider = toolsProvider;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public SupportInteractor get() {  
    return provideSupportInteractor();
  }

  public static Factory<SupportInteractor> create(SupportModule module, Provider<EmailStore> emailStoreProvider, Provider<MainApi> apiProvider, Provider<TokenStore> tokenProvider, Provider<DeviceSubscriptionDataSource> toolsProvider, Provider<EventLogger> appProvider) {  
    return new SupportModule_ProvideSupportInteractorFactory(module, emailStoreProvider, apiProvider, tokenProvider, toolsProvider, appProvider);
  }

  public SupportInteractor provideSupportInteractor() {  
    // Argument order must match the module method: email store, API, token store, subscription
    // source, event logger.
    return Preconditions.checkNotNull(module.provideSupportInteractor(emailStoreProvider.get(), apiProvider.get(), tokenProvider.get(), toolsProvider.get(), appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");  
  }
  
}
