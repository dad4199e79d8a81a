/*
 * Supplies the EventLogger by delegating each get call to LiveSetTracksModule.provideAppSettings,
 * which returns the logger held by the App instance.
 */
package com.app.livesets.di;

import com.app.analytics.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppSettingsProvider implements Factory<EventLogger> {
  private final LiveSetTracksModule module;

  public AppSettingsProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EventLogger get() {
    // A null logger is rejected with a NullPointerException instead of being injected.
    return Preconditions.checkNotNull(
        module.provideAppSettings(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventLogger> create(LiveSetTracksModule module) {
    return new AppSettingsProvider(module);
  }
}
