/*
 * Supplies the ServerSubscriptionDataSource from AppModule.getTaskRunner, calling it again on
 * every get() with no dependencies.
 */
package com.app.di.providers;

import com.app.tools.subscription.ServerSubscriptionDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * ToolsIFactory takes a provider of the type built here.
 */
public final class ToolsMFactory implements Factory {
  private final AppModule module;

  public ToolsMFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideToolsM();
  }

  public ServerSubscriptionDataSource provideToolsM() {
    // A null from getTaskRunner throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.getTaskRunner(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServerSubscriptionDataSource> create(AppModule module) {
    return new ToolsMFactory(module);
  }
}
