/*
 * Publishes a ForegroundTracker under its ForegroundChecker type. get() pulls a tracker from the
 * injected provider and passes it through AppModule.asConstraintsHelper, which returns the same
 * object unchanged.
 */
package com.app.di.providers;

import com.app.constraints.ForegroundChecker;
import com.app.constraints.ForegroundTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConstraintsHelperFactory implements Factory<ForegroundChecker> {
  private final AppModule module;
  private final Provider<ForegroundTracker> provider;

  public ConstraintsHelperFactory(AppModule module, Provider<ForegroundTracker> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ForegroundChecker get() {
    return provideConstraintsHelper();
  }

  public ForegroundChecker provideConstraintsHelper() {
    // This factory adds no caching, so whether callers share one tracker depends entirely on what
    // the injected provider returns.
    return Preconditions.checkNotNull(module.asConstraintsHelper(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForegroundChecker> create(AppModule module, Provider<ForegroundTracker> provider) {
    return new ConstraintsHelperFactory(module, provider);
  }
}
