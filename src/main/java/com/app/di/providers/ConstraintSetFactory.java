/*
 * Supplies an EligibilityChecker by combining a TrackFilter and a ReadableFlag through
 * ConstraintsModule.createValidator. The ReadableFlag is the type produced by
 * ConstraintEntryFactory, and EligibilityChecker is one of the types ConstraintEngineFactory takes
 * as input.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.rules.EligibilityChecker;
import com.app.constraints.rules.TrackFilter;
import com.app.constraints.settings.ReadableFlag;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintSetFactory implements Factory<EligibilityChecker> {
  private final ConstraintsModule module;
  
  private final Provider<TrackFilter> ruleProvider;
  
  private final Provider<ReadableFlag> statusProvider;
  
  public ConstraintSetFactory(ConstraintsModule module,
      Provider<TrackFilter> ruleProvider, Provider<ReadableFlag> statusProvider) {  
    assert module != null;
    this.module = module;
    assert ruleProvider != null;
    this.ruleProvider = ruleProvider;
    assert statusProvider != null;
    this.statusProvider = statusProvider;
  }

  @Override
  public EligibilityChecker get() {  
    return provideConstraintSet();
  }

  public EligibilityChecker provideConstraintSet() {  
    // Both providers are queried on each call, TrackFilter first; if createValidator returns null,
    // checkNotNull throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.createValidator(ruleProvider.get(), statusProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EligibilityChecker> create(ConstraintsModule module,
      Provider<TrackFilter> ruleProvider, Provider<ReadableFlag> statusProvider) {  
    return new ConstraintSetFactory(module, ruleProvider, statusProvider);
  }
}
