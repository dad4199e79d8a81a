/*
 * Supplies a FlagWriter by fetching a FlagStore and handing it to ConstraintsModule.asFlagWriter,
 * once per get() with no caching here. ConstraintEntryFactory also takes a FlagStore provider, so
 * a readable and a writable view can be built over one store when both factories get the same
 * provider.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.settings.FlagStore;
import com.app.constraints.settings.FlagWriter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintItemFactory implements Factory<FlagWriter> {
  private final ConstraintsModule module;
  
  private final Provider<FlagStore> entryProvider;
  
  public ConstraintItemFactory(ConstraintsModule module,
      Provider<FlagStore> entryProvider) {  
    assert module != null;
    this.module = module;
    assert entryProvider != null;
    this.entryProvider = entryProvider;
  }

  @Override
  public FlagWriter get() {  
    return provideConstraintItem();
  }

  public FlagWriter provideConstraintItem() {  
    // A null result from asFlagWriter throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.asFlagWriter(entryProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FlagWriter> create(
      ConstraintsModule module,
      Provider<FlagStore> entryProvider) {  
    return new ConstraintItemFactory(module, entryProvider);
  }
}
