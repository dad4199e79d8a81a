/*
 * Supplies the TimeProvider from AppModule.createIdGenerator, calling it again on each get() with
 * no dependencies and no caching.
 */
package com.app.di.providers;

import com.app.tools.time.TimeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ToolsGFactory implements Factory {
  private final AppModule module;

  public ToolsGFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideToolsG();
  }

  public TimeProvider provideToolsG() {
    // A null from createIdGenerator throws NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(
        module.createIdGenerator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TimeProvider> create(AppModule module) {
    return new ToolsGFactory(module);
  }
}
