/*
 * Provides the application Context by calling AppModule.getAppContext, which asks App for
 * getApplicationContext, so injected code gets the process-wide context and not an activity.
 * Nothing is cached, and a null result throws NullPointerException.
 */
package com.app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return provideAppContext();
  }

  public Context provideAppContext() {
    return Preconditions.checkNotNull(module.getAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new AppContextFactory(module);
  }
}
