/*
 * Supplies a Scorer over Track by combining two Scorer<ConstraintRules> instances, a
 * BlockListChecker and a PermissionReader through ConstraintsModule.createTrackList. The two
 * scorer providers have identical types, so only their position tells them apart: the left one is
 * passed first and the right one second. Scorer<Track> is also the type ConstraintEngineFactory
 * takes as its trackProvider.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.constraints.storage.PermissionReader;
import com.app.constraints.rules.BlockListChecker;
import com.app.constraints.rules.Scorer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackConstraintFactory implements Factory<Scorer<Track>> {
  private final ConstraintsModule module;
  
  /**
   * leftRulesProvider and rightRulesProvider share a type, so swapping them in the constructor or
   * create compiles without error yet changes which scorer the module receives first.
   */
  private final Provider<Scorer<ConstraintRules>> leftRulesProvider;
  
  private final Provider<Scorer<ConstraintRules>> rightRulesProvider;
  
  private final Provider<BlockListChecker> stateProvider;
  
  private final Provider<PermissionReader> ruleSetProvider;
  
  public TrackConstraintFactory(ConstraintsModule module,
      Provider<Scorer<ConstraintRules>> leftRulesProvider,
      Provider<Scorer<ConstraintRules>> rightRulesProvider,
      Provider<BlockListChecker> stateProvider,
      Provider<PermissionReader> ruleSetProvider) {  
    assert module != null;
    this.module = module;
    assert leftRulesProvider != null;
    this.leftRulesProvider = leftRulesProvider;
    assert rightRulesProvider != null;
    this.rightRulesProvider = rightRulesProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert ruleSetProvider != null;
    this.ruleSetProvider = ruleSetProvider;
  }

  @Override
  public Scorer<Track> get() {  
    return provideTrackConstraint();
  }

  public Scorer<Track> provideTrackConstraint() {  
    // Arguments are evaluated left to right, so the providers are queried in field order on every
    // call; a null from createTrackList throws NullPointerException.
    return Preconditions.checkNotNull(
          module.createTrackList(leftRulesProvider.get(), rightRulesProvider.get(), stateProvider.get(), ruleSetProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scorer<Track>> create(
      ConstraintsModule module,
      Provider<Scorer<ConstraintRules>> leftRulesProvider,
      Provider<Scorer<ConstraintRules>> rightRulesProvider,
      Provider<BlockListChecker> stateProvider,
      Provider<PermissionReader> ruleSetProvider) {  
    return new TrackConstraintFactory(module, leftRulesProvider, rightRulesProvider, stateProvider, ruleSetProvider);
  }
}
