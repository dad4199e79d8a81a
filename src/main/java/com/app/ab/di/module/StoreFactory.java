/*
 * Provides a WarningWriter by pulling SharedPreferences from its provider and passing them to
 * AppModule.providePreferenceStore, which builds a new store on each call.
 */
package com.app.ab.di.module;

import android.content.SharedPreferences;

import com.app.warning.WarningWriter;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StoreFactory implements Factory<WarningWriter> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  @Override
public WarningWriter get() {
    // A null SharedPreferences never reaches the module, because SharedPreferencesFactory throws
    // first.
    WarningWriter provided =
        module.providePreferenceStore(sharedPreferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<WarningWriter> create(
      AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new StoreFactory(module, sharedPreferencesProvider);
  }

  /**
   * Keeps the module and the provider for later; nothing is fetched until get runs.
   */
  public StoreFactory(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

}
