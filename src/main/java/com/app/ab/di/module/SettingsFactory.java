/*
 * Builds Settings2 through AppModule.provideSettings. On every get it draws the store and the time
 * source from their providers, and it throws NullPointerException when the module returns null.
 */
package com.app.ab.di.module;

import com.app.ab.settings.Settings2;
import com.app.warning.WarningWriter;
import com.app.tools.time.TimeProvider;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsFactory implements Factory<Settings2> {
  private final AppModule module;

  private final Provider<WarningWriter> preferenceStoreProvider;

  private final Provider<TimeProvider> utilsProvider;

  @Override
public Settings2 get() {
    // The store is fetched before the time source. Because the store provider is unscoped, every
    // call here gets a fresh WarningWriter.
    Settings2 provided = module.provideSettings(preferenceStoreProvider.get(), utilsProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Settings2> create(
      AppModule module,
      Provider<WarningWriter> preferenceStoreProvider,
      Provider<TimeProvider> utilsProvider) {
    return new SettingsFactory(module, preferenceStoreProvider, utilsProvider);
  }

  public SettingsFactory(
      AppModule module,
      Provider<WarningWriter> preferenceStoreProvider,
      Provider<TimeProvider> utilsProvider) {
    // The asserts run only with assertions enabled. Without them, a null argument surfaces later
    // as a NullPointerException in get.
    assert module != null;
    this.module = module;
    assert preferenceStoreProvider != null;
    this.preferenceStoreProvider = preferenceStoreProvider;
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
  }

}
