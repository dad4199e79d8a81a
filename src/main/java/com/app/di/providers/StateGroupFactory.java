/*
 * Supplies a BlockListChecker by fetching an ActiveChecker and passing it to
 * ConstraintsModule.asRuleSink. Three other factories in this package take a provider of
 * BlockListChecker: ConstraintGroupFactory, TrackConstraintFactory and ConstraintEngineFactory.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.rules.BlockListChecker;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StateGroupFactory implements Factory<BlockListChecker> {
  private final ConstraintsModule module;
  
  private final Provider<ActiveChecker> trackerProvider;
  
  public StateGroupFactory(ConstraintsModule module,
      Provider<ActiveChecker> trackerProvider) {  
    assert module != null;
    this.module = module;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public BlockListChecker get() {  
    return provideStateGroup();
  }

  public BlockListChecker provideStateGroup() {  
    // Each get() refetches the ActiveChecker and calls asRuleSink again; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
          module.asRuleSink(trackerProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BlockListChecker> create(
      ConstraintsModule module,
      Provider<ActiveChecker> trackerProvider) {  
    return new StateGroupFactory(module, trackerProvider);
  }
}
