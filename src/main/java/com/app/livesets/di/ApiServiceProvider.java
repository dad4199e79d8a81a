/*
 * Supplies MainApi instances. Each get call fetches an ActiveChecker from the injected provider
 * and hands it to LiveSetTracksModule.provideApiService, so nothing is cached between calls.
 */
package com.app.livesets.di;

import com.app.api.client.MainApi;
import com.app.tools.settings.ActiveChecker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceProvider implements Factory<MainApi> {
  private final LiveSetTracksModule module;

  private final Provider<ActiveChecker> preferenceStore;

  public ApiServiceProvider(
      LiveSetTracksModule module, Provider<ActiveChecker> preferenceStore) {
    // These asserts check only when Java assertions are enabled. Otherwise a null is stored and
    // fails later inside get.
    assert module != null;
    this.module = module;
    assert preferenceStore != null;
    this.preferenceStore = preferenceStore;
  }

  @Override
  public MainApi get() {
    // A null from the module is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideApiService(preferenceStore.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainApi> create(
      LiveSetTracksModule module, Provider<ActiveChecker> preferenceStore) {
    return new ApiServiceProvider(module, preferenceStore);
  }
}
