/*
 * Builds the SubscriptionPurchaser by fetching a TokenStore and an AuthorizationProvider and
 * handing both to AppModule.createBillingClient. Nothing is cached, so every get() repeats both
 * lookups and the module call.
 */
package com.app.di.providers;

import com.app.api.token.TokenStore;
import com.app.authorization.core.AuthorizationProvider;
import com.app.billing.subscription.SubscriptionPurchaser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillingFactory implements Factory {
  private final AppModule module;

  private final Provider<TokenStore> tokenProvider;

  private final Provider<AuthorizationProvider> authorizationProvider;

  public BillingFactory(
      AppModule module,
      Provider<TokenStore> tokenProvider,
      Provider<AuthorizationProvider> authorizationProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument first
    // shows up as NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert tokenProvider != null;
    this.tokenProvider = tokenProvider;
    assert authorizationProvider != null;
    this.authorizationProvider = authorizationProvider;
  }

  @Override
  public Object get() {
    return provideBilling();
  }

  public SubscriptionPurchaser provideBilling() {
    // Java evaluates arguments left to right, so the token provider is asked before the
    // authorization provider; a null module result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.createBillingClient(
            tokenProvider.get(), authorizationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionPurchaser> create(
      AppModule module,
      Provider<TokenStore> tokenProvider,
      Provider<AuthorizationProvider> authorizationProvider) {
    return new BillingFactory(module, tokenProvider, authorizationProvider);
  }
}
