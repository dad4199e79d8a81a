/*
 * Supplies an AdViewContracts.AdPresenterContract by calling
 * AnalyticsModule.createAnalyticsFactory on each get(), with no dependencies of its own and no
 * caching.
 */
package com.app.di.providers;

import com.app.ads.presenter.AdViewContracts;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<AdViewContracts.AdPresenterContract> {
  private final AnalyticsModule module;
  
  public ConfigFactory(AnalyticsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AdViewContracts.AdPresenterContract get() {  
    return provideConfig();
  }

  public AdViewContracts.AdPresenterContract provideConfig() {  
    // A null return from the module becomes a NullPointerException carrying the message below
    // instead of being passed on.
    return Preconditions.checkNotNull(
          module.createAnalyticsFactory(), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AdViewContracts.AdPresenterContract> create(AnalyticsModule module) {  
    return new ConfigFactory(module);
  }
}
