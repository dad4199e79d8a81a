/*
 * Supplies the SkuProvider from AppModule.getAnalytics, calling the module again on every get()
 * with no dependencies or caching.
 */
package com.app.di.providers;

import com.app.tools.settings.SkuProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ToolsCFactory implements Factory {
  private final AppModule module;

  public ToolsCFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideToolsC();
  }

  public SkuProvider provideToolsC() {
    // A null from getAnalytics throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.getAnalytics(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SkuProvider> create(AppModule module) {
    return new ToolsCFactory(module);
  }
}
