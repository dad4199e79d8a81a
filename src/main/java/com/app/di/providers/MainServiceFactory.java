/*
 * Supplies MainService through AppModule.getMainService, which may bind the service and wait for
 * it. So get() can block its caller until the binding emits a service, and a null service throws
 * NullPointerException.
 */
package com.app.di.providers;

import com.app.services.MainService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainServiceFactory implements Factory<MainService> {
  private final AppModule module;

  public MainServiceFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainService get() {
    return provideMainService();
  }

  public MainService provideMainService() {
    return Preconditions.checkNotNull(module.getMainService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainService> create(AppModule module) {
    return new MainServiceFactory(module);
  }
}
