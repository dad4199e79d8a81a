/*
 * Supplies the TrackConstraintChecker: each get() fetches a PlaybackAllowed and passes it to
 * ConstraintsModule.createRuleConstraint, which builds a new checker around it.
 */
package com.app.di.providers;

import com.app.constraints.explicit.filter.TrackConstraintChecker;
import com.app.constraints.storage.PlaybackAllowed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConstraintsRuleFactory implements Factory {
  private final ConstraintsModule module;

  private final Provider<PlaybackAllowed> ruleProvider;

  public ConstraintsRuleFactory(ConstraintsModule module, Provider<PlaybackAllowed> ruleProvider) {
    // Checked only when Java assertions are enabled; otherwise a null argument fails on the first
    // get().
    assert module != null;
    this.module = module;
    assert ruleProvider != null;
    this.ruleProvider = ruleProvider;
  }

  @Override
  public Object get() {
    return provideConstraintsRule();
  }

  public TrackConstraintChecker provideConstraintsRule() {
    // With the shown module method the result is newly constructed, so checkNotNull returns it as
    // is.
    return Preconditions.checkNotNull(
        module.createRuleConstraint(ruleProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackConstraintChecker> create(
      ConstraintsModule module, Provider<PlaybackAllowed> ruleProvider) {
    return new ConstraintsRuleFactory(module, ruleProvider);
  }
}
