/*
 * Supplies the DeviceSubscriptionDataSource that AppModule.getSettingsStore returns, which is the
 * App's storage component. get() and provideAccountStore() do the same work, and a null result
 * throws NullPointerException before it can reach the class being injected.
 */
package com.app.di.providers;

import com.app.tools.settings.DeviceSubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountStoreFactory implements Factory<DeviceSubscriptionDataSource> {
  private final AppModule module;

  public AccountStoreFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DeviceSubscriptionDataSource get() {
    return provideAccountStore();
  }

  public DeviceSubscriptionDataSource provideAccountStore() {
    return Preconditions.checkNotNull(module.getSettingsStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceSubscriptionDataSource> create(AppModule module) {
    return new AccountStoreFactory(module);
  }
}
