/*
 * Hands out the App instance that AppModule was built with, so every get() returns that same
 * object. Preconditions turns a null into a NullPointerException carrying the message shown.
 */
package com.app.di.providers;

import com.app.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppFactory implements Factory<App> {
  private final AppModule module;

  public AppFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public App get() {
    return provideApp();
  }

  public App provideApp() {
    return Preconditions.checkNotNull(module.getApp(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<App> create(AppModule module) {
    return new AppFactory(module);
  }
}
