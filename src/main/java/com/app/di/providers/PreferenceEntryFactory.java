/*
 * Supplies a FlagStore by fetching SharedPreferences and passing them to
 * ConstraintsModule.createRulesStore. FlagStore is the input type of ConstraintEntryFactory and
 * ConstraintItemFactory, which turn it into a ReadableFlag and a FlagWriter. Each get() calls the
 * module again.
 */
package com.app.di.providers;

import javax.inject.Provider;

import android.content.SharedPreferences;

import com.app.constraints.settings.FlagStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferenceEntryFactory implements Factory<FlagStore> {
  private final ConstraintsModule module;
  
  private final Provider<SharedPreferences> preferencesProvider;
  
  public PreferenceEntryFactory(ConstraintsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public FlagStore get() {  
    return providePreferenceEntry();
  }

  public FlagStore providePreferenceEntry() {  
    // The SharedPreferences provider is queried before the module runs; a null from
    // createRulesStore throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.createRulesStore(preferencesProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FlagStore> create(
      ConstraintsModule module,
      Provider<SharedPreferences> preferencesProvider) {  
    return new PreferenceEntryFactory(module, preferencesProvider);
  }
}
