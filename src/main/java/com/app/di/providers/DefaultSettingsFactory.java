/*
 * Supplies DefaultSettings through AppModule.createDefaults, which constructs a new
 * DefaultSettings with no arguments on each get() call. Callers each receive a separate instance,
 * and Preconditions rejects a null return with NullPointerException.
 */
package com.app.di.providers;

import com.app.settings.DefaultSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DefaultSettingsFactory implements Factory<DefaultSettings> {
  private final AppModule module;

  public DefaultSettingsFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DefaultSettings get() {
    return provideDefaultSettings();
  }

  public DefaultSettings provideDefaultSettings() {
    return Preconditions.checkNotNull(module.createDefaults(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DefaultSettings> create(AppModule module) {
    return new DefaultSettingsFactory(module);
  }
}
