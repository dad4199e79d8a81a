/*
 * Supplies a TrackRanker by asking its provider for a BlockListChecker and passing it to
 * ConstraintsModule.createRuleCounter. The module is called again on every get(); this class
 * stores only the module and the provider.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.rules.BlockListChecker;
import com.app.constraints.rules.TrackRanker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintGroupFactory implements Factory<TrackRanker> {
  private final ConstraintsModule module;
  
  private final Provider<BlockListChecker> stateProvider;
  
  public ConstraintGroupFactory(ConstraintsModule module,
      Provider<BlockListChecker> stateProvider) {  
    assert module != null;
    this.module = module;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  @Override
  public TrackRanker get() {  
    return provideConstraintGroup();
  }

  public TrackRanker provideConstraintGroup() {  
    // If createRuleCounter returns null, Preconditions.checkNotNull throws a NullPointerException
    // with the message below rather than returning it.
    return Preconditions.checkNotNull(
          module.createRuleCounter(stateProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackRanker> create(
      ConstraintsModule module,
      Provider<BlockListChecker> stateProvider) {  
    return new ConstraintGroupFactory(module, stateProvider);
  }
}
