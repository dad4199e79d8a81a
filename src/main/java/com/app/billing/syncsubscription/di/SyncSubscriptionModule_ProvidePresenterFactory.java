/*
 * Produces sync subscription presenters: each get pulls fresh dependencies from the three
 * providers, hands them to SyncSubscriptionModule.providePresenter, and refuses a null result. The
 * static create method and the constructor build the same thing. The providers are only queried at
 * get time, not at construction.
 */
package com.app.billing.syncsubscription.di;

import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.billing.syncsubscription.ui.SyncSubscriptionContract;
import com.app.tools.PermissionChecker;
import com.app.tools.settings.DeviceSubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SyncSubscriptionModule_ProvidePresenterFactory
    implements Factory<SyncSubscriptionContract.SyncSubscriptionPresenter> {
  private final SyncSubscriptionModule module;

  /**
   * Queried once per get call; no value is cached here.
   */
  private final Provider<SubscriptionPurchaser> billingManagerProvider;

  private final Provider<DeviceSubscriptionDataSource> tokenStoreProvider;

  private final Provider<PermissionChecker> userManagerProvider;

  public SyncSubscriptionModule_ProvidePresenterFactory(
      SyncSubscriptionModule module,
      Provider<SubscriptionPurchaser> billingManagerProvider,
      Provider<DeviceSubscriptionDataSource> tokenStoreProvider,
      Provider<PermissionChecker> userManagerProvider) {
    // These asserts only run with JVM assertions enabled, so otherwise a null argument passes
    // through until get uses it.
    assert module != null;
    this.module = module;
    assert billingManagerProvider != null;
    this.billingManagerProvider = billingManagerProvider;
    assert tokenStoreProvider != null;
    this.tokenStoreProvider = tokenStoreProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public SyncSubscriptionContract.SyncSubscriptionPresenter get() {
    // Provider results are passed in constructor order; a null from providePresenter throws a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providePresenter(
            billingManagerProvider.get(), tokenStoreProvider.get(), userManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SyncSubscriptionContract.SyncSubscriptionPresenter> create(
      SyncSubscriptionModule module,
      Provider<SubscriptionPurchaser> billingManagerProvider,
      Provider<DeviceSubscriptionDataSource> tokenStoreProvider,
      Provider<PermissionChecker> userManagerProvider) {
    return new SyncSubscriptionModule_ProvidePresenterFactory(
        module, billingManagerProvider, tokenStoreProvider, userManagerProvider);
  }
}
