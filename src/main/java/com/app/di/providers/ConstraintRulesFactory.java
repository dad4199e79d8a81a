/*
 * Supplies a Scorer over ConstraintRules by fetching an ActiveChecker and a ForegroundChecker and
 * passing both to ConstraintsModule.createRuleListWith. TrackRulesFactory produces the same Scorer
 * type from the ActiveChecker alone through createRuleList, and TrackConstraintFactory takes two
 * providers of this type as inputs.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.ConstraintRules;
import com.app.constraints.ForegroundChecker;
import com.app.constraints.rules.Scorer;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintRulesFactory implements Factory<Scorer<ConstraintRules>> {
  private final ConstraintsModule module;
  
  private final Provider<ActiveChecker> settingsProvider;
  
  private final Provider<ForegroundChecker> constraintsProvider;
  
  public ConstraintRulesFactory(ConstraintsModule module,
      Provider<ActiveChecker> settingsProvider,
      Provider<ForegroundChecker> constraintsProvider) {  
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert constraintsProvider != null;
    this.constraintsProvider = constraintsProvider;
  }

  @Override
  public Scorer<ConstraintRules> get() {  
    return provideConstraintRules();
  }

  public Scorer<ConstraintRules> provideConstraintRules() {  
    // The ActiveChecker is fetched before the ForegroundChecker because arguments are evaluated
    // left to right; the module is called afresh on each get(), and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
          module.createRuleListWith(settingsProvider.get(), constraintsProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Scorer<ConstraintRules>> create(
      ConstraintsModule module,
      Provider<ActiveChecker> settingsProvider,
      Provider<ForegroundChecker> constraintsProvider) {  
    return new ConstraintRulesFactory(module, settingsProvider, constraintsProvider);
  }
}
