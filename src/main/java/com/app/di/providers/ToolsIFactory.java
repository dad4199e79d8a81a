/*
 * Builds the PeriodicSubscriptionChecker by fetching a ServerSubscriptionDataSource and an
 * AuthorizationProvider and handing both to AppModule.createTaskScheduler. Each get() repeats both
 * lookups and the module call, caching nothing.
 */
package com.app.di.providers;

import com.app.authorization.core.AuthorizationProvider;
import com.app.tools.settings.PeriodicSubscriptionChecker;
import com.app.tools.subscription.ServerSubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ToolsIFactory implements Factory {
  private final AppModule module;

  /**
   * Its type is what ToolsMFactory produces from AppModule.getTaskRunner.
   */
  private final Provider<ServerSubscriptionDataSource> toolsMProvider;

  private final Provider<AuthorizationProvider> authorizationProvider;

  public ToolsIFactory(
      AppModule module,
      Provider<ServerSubscriptionDataSource> toolsMProvider,
      Provider<AuthorizationProvider> authorizationProvider) {
    // Enforced only when Java assertions are enabled; without them a null argument surfaces as
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert toolsMProvider != null;
    this.toolsMProvider = toolsMProvider;
    assert authorizationProvider != null;
    this.authorizationProvider = authorizationProvider;
  }

  @Override
  public Object get() {
    return provideToolsI();
  }

  public PeriodicSubscriptionChecker provideToolsI() {
    // Arguments are evaluated left to right, so the data source is fetched before the
    // authorization provider; a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.createTaskScheduler(
            toolsMProvider.get(), authorizationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PeriodicSubscriptionChecker> create(
      AppModule module,
      Provider<ServerSubscriptionDataSource> toolsMProvider,
      Provider<AuthorizationProvider> authorizationProvider) {
    return new ToolsIFactory(module, toolsMProvider, authorizationProvider);
  }
}
