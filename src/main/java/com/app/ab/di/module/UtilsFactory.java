/*
 * Provides a TimeProvider from AppModule.provideUtils, a new SystemTimeProvider on each get, and
 * throws NullPointerException on null. The component wraps this factory in DoubleCheck, so it
 * keeps one instance.
 */
package com.app.ab.di.module;

import com.app.tools.time.TimeProvider;

import dagger.internal.Factory;

public final class UtilsFactory implements Factory<TimeProvider> {
  private final AppModule module;

  @Override
public TimeProvider get() {
    TimeProvider provided = module.provideUtils();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TimeProvider> create(AppModule module) {
    return new UtilsFactory(module);
  }

  public UtilsFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

}
