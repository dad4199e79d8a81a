/*
 * Dagger factory for MainApi: every get calls the module's provideApiService again, and a null
 * result fails with the Preconditions message.
 */
package com.app.services.downloader.injection.modules;

import com.app.api.client.MainApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory<MainApi> {
  private final DownloadModule module;

  public ApiServiceFactory(DownloadModule module) {
    // This check runs only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public MainApi get() {
    return provideApiService();
  }

  public MainApi provideApiService() {
    return Preconditions.checkNotNull(
        module.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainApi> create(DownloadModule module) {
    return new ApiServiceFactory(module);
  }
}
