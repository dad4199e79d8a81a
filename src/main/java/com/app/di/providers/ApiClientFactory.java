/*
 * Factory for the MainApi client: each get() fetches the current ActiveChecker and passes it to
 * AppModule.createApiService, keeping no result between calls.
 */
package com.app.di.providers;

import com.app.api.client.MainApi;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiClientFactory implements Factory {
  private final AppModule module;

  private final Provider<ActiveChecker> toolsEProvider;

  public ApiClientFactory(AppModule module, Provider<ActiveChecker> toolsEProvider) {
    assert module != null;
    this.module = module;
    assert toolsEProvider != null;
    this.toolsEProvider = toolsEProvider;
  }

  @Override
  public Object get() {
    return provideApiClient();
  }

  public MainApi provideApiClient() {
    // A null from the module throws NullPointerException carrying this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.createApiService(toolsEProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainApi> create(AppModule module, Provider<ActiveChecker> toolsEProvider) {
    return new ApiClientFactory(module, toolsEProvider);
  }
}
