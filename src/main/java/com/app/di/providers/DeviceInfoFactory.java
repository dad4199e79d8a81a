/*
 * Supplies TrackDatabaseHelper through AppModule.createDeviceInfo, which calls
 * TrackDatabaseHelper.getInstance with the App. Unlike the preference-backed factories, the
 * instance comes from that static accessor and not a new constructor call, and null is rejected.
 */
package com.app.di.providers;

import com.app.tools.TrackDatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceInfoFactory implements Factory<TrackDatabaseHelper> {
  private final AppModule module;

  public DeviceInfoFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TrackDatabaseHelper get() {
    return provideDeviceInfo();
  }

  public TrackDatabaseHelper provideDeviceInfo() {
    return Preconditions.checkNotNull(module.createDeviceInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackDatabaseHelper> create(AppModule module) {
    return new DeviceInfoFactory(module);
  }
}
