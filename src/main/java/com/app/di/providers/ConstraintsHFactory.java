/*
 * Supplies the ForegroundTracker from AppModule.createConstraintsHelper, calling it again on every
 * get() with no dependencies and nothing cached.
 */
package com.app.di.providers;

import com.app.constraints.ForegroundTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintsHFactory implements Factory {
  private final AppModule module;

  public ConstraintsHFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideConstraintsH();
  }

  public ForegroundTracker provideConstraintsH() {
    // A null from the module throws NullPointerException with the message below rather than
    // reaching the caller.
    return Preconditions.checkNotNull(
        module.createConstraintsHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForegroundTracker> create(AppModule module) {
    return new ConstraintsHFactory(module);
  }
}
