/*
 * Supplies a ReadableFlag by taking a FlagStore from its provider and passing it to
 * ConstraintsModule.asReadableFlag. Each get() repeats both steps, so whether callers share one
 * instance depends on the FlagStore provider and the module, not on this class.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.settings.FlagStore;
import com.app.constraints.settings.ReadableFlag;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintEntryFactory implements Factory<ReadableFlag> {
  private final ConstraintsModule module;
  
  private final Provider<FlagStore> settingsProvider;
  
  public ConstraintEntryFactory(ConstraintsModule module,
      Provider<FlagStore> settingsProvider) {  
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ReadableFlag get() {  
    return provideConstraintEntry();
  }

  public ReadableFlag provideConstraintEntry() {  
    // The FlagStore is fetched before the module runs; a null from asReadableFlag becomes a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.asReadableFlag(settingsProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReadableFlag> create(
      ConstraintsModule module,
      Provider<FlagStore> settingsProvider) {  
    return new ConstraintEntryFactory(module, settingsProvider);
  }
}
