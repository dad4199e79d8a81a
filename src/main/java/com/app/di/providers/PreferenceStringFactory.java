/*
 * Supplies a PlaylistStore of String by fetching SharedPreferences and passing them to
 * ConstraintsModule.createStringPreferences. StringRuleFactory takes a provider of the same
 * PlaylistStore<String> type as input and returns that type as well.
 */
package com.app.di.providers;

import javax.inject.Provider;

import android.content.SharedPreferences;

import com.app.constraints.storage.PlaylistStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceStringFactory implements Factory<PlaylistStore<String>> {
  private final ConstraintsModule module;
  
  private final Provider<SharedPreferences> preferencesProvider;
  
  public PreferenceStringFactory(ConstraintsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PlaylistStore<String> get() {  
    return providePreferenceString();
  }

  public PlaylistStore<String> providePreferenceString() {  
    // Every get() calls createStringPreferences anew with freshly fetched SharedPreferences; a
    // null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.createStringPreferences(preferencesProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistStore<String>> create(
      ConstraintsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    return new PreferenceStringFactory(module, preferencesProvider);
  }
}
