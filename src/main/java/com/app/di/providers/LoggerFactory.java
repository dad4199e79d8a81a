/*
 * Provides PermissionChecker by calling AppModule.createCrashReporter, which builds a new
 * ContextPermissionChecker around the App on each get(). The factory holds only the module, and a
 * null return makes Preconditions throw NullPointerException.
 */
package com.app.di.providers;

import com.app.tools.PermissionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerFactory implements Factory<PermissionChecker> {
  private final AppModule module;

  public LoggerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PermissionChecker get() {
    return provideLogger();
  }

  public PermissionChecker provideLogger() {
    return Preconditions.checkNotNull(module.createCrashReporter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionChecker> create(AppModule module) {
    return new LoggerFactory(module);
  }
}
