/*
 * Supplies a PlaybackPermission by fetching SharedPreferences and passing them to
 * ConstraintsModule.createSettingsStore. PlaybackPermission is the input of RuleSetFactory and
 * StateRuleFactory, which derive a PermissionReader and an EnabledSetter from it.
 */
package com.app.di.providers;

import javax.inject.Provider;

import android.content.SharedPreferences;

import com.app.constraints.storage.PlaybackPermission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceRuleFactory implements Factory<PlaybackPermission> {
  private final ConstraintsModule module;
  
  private final Provider<SharedPreferences> preferencesProvider;
  
  public PreferenceRuleFactory(ConstraintsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PlaybackPermission get() {  
    return providePreferenceRule();
  }

  public PlaybackPermission providePreferenceRule() {  
    // No instance is kept here: each get() fetches SharedPreferences again and asks the module
    // again, and a null result throws NullPointerException.
    return Preconditions.checkNotNull(
          module.createSettingsStore(preferencesProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackPermission> create(
      ConstraintsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    return new PreferenceRuleFactory(module, preferencesProvider);
  }
}
