/*
 * Supplies a Scorer over ConstraintRules from an ActiveChecker alone via
 * ConstraintsModule.createRuleList, while ConstraintRulesFactory yields the same type from an
 * ActiveChecker plus a ForegroundChecker through createRuleListWith. Because both produce
 * Scorer<ConstraintRules>, either matches TrackConstraintFactory's two scorer inputs.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.Scorer;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackRulesFactory implements Factory<Scorer<ConstraintRules>> {
  private final ConstraintsModule module;
  
  private final Provider<ActiveChecker> settingsProvider;
  
  public TrackRulesFactory(ConstraintsModule module,
      Provider<ActiveChecker> settingsProvider) {  
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Scorer<ConstraintRules> get() {  
    return provideTrackRules();
  }

  public Scorer<ConstraintRules> provideTrackRules() {  
    // Each get() fetches the ActiveChecker again and calls the module; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
          module.createRuleList(settingsProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scorer<ConstraintRules>> create(
      ConstraintsModule module,
      Provider<ActiveChecker> settingsProvider) {  
    return new TrackRulesFactory(module, settingsProvider);
  }
}
