/*
 * Adapts AuthorizationModule.providePresenter to Dagger's Factory, the top of the authorization
 * chain. Each get() draws an EventLogger, AuthRepository, PeriodicSubscriptionChecker,
 * DeviceSubscriptionDataSource and SubscriptionPurchaser from its five providers, then has the
 * module assemble a LoginPresenter from them. Because the repository provider is usually itself a
 * factory, a single get() here can trigger the whole chain down to the MainApi. A null presenter
 * is rejected with a NullPointerException.
 */
package com.app.authorization.di;

import com.app.analytics.EventLogger;
import com.app.authorization.repository.AuthRepository;
import com.app.authorization.ui.LoginContract;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePresenterFactory implements Factory<LoginContract.AuthorizationPresenter> {
  private final AuthorizationModule module;
  /**
   * The field names do not match the types they supply: routerProvider yields the EventLogger and
   * resourceProviderProvider yields the PeriodicSubscriptionChecker.
   */
  private final Provider<EventLogger> routerProvider;
  private final Provider<AuthRepository> authRepositoryProvider;
  private final Provider<PeriodicSubscriptionChecker> resourceProviderProvider;
  private final Provider<DeviceSubscriptionDataSource> trackerProvider;
  private final Provider<SubscriptionPurchaser> billingProvider;

  public ProvidePresenterFactory(
      AuthorizationModule module,
      Provider<EventLogger> routerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PeriodicSubscriptionChecker> resourceProviderProvider,
      Provider<DeviceSubscriptionDataSource> trackerProvider,
      Provider<SubscriptionPurchaser> billingProvider) {
    // Asserts only check when enabled; otherwise a null provider passes here and fails when get()
    // calls it.
    assert module != null;
    this.module = module;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
    assert authRepositoryProvider != null;
    this.authRepositoryProvider = authRepositoryProvider;
    assert resourceProviderProvider != null;
    this.resourceProviderProvider = resourceProviderProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert billingProvider != null;
    this.billingProvider = billingProvider;
  }

  @Override
  public LoginContract.AuthorizationPresenter get() {
    // Arguments are evaluated left to right, so the logger is fetched first and billing last,
    // matching providePresenter's parameter order.
    return Preconditions.checkNotNull(
        module.providePresenter(
            routerProvider.get(),
            authRepositoryProvider.get(),
            resourceProviderProvider.get(),
            trackerProvider.get(),
            billingProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginContract.AuthorizationPresenter> create(
      AuthorizationModule module,
      Provider<EventLogger> routerProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PeriodicSubscriptionChecker> resourceProviderProvider,
      Provider<DeviceSubscriptionDataSource> trackerProvider,
      Provider<SubscriptionPurchaser> billingProvider) {
    return new ProvidePresenterFactory(
        module,
        routerProvider,
        authRepositoryProvider,
        resourceProviderProvider,
        trackerProvider,
        billingProvider);
  }
}
