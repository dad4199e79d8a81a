/*
 * Supplies an EnabledSetter by fetching a PlaybackPermission and passing it to
 * ConstraintsModule.asRuleSet. RuleSetFactory takes the same PlaybackPermission type and yields a
 * PermissionReader, so a reader and a setter can be built over one permission store when both get
 * the same provider.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.storage.PlaybackPermission;
import com.app.constraints.rules.EnabledSetter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StateRuleFactory implements Factory<EnabledSetter> {
  private final ConstraintsModule module;
  
  private final Provider<PlaybackPermission> constraintsProvider;
  
  public StateRuleFactory(ConstraintsModule module,
      Provider<PlaybackPermission> constraintsProvider) {  
    assert module != null;
    this.module = module;
    assert constraintsProvider != null;
    this.constraintsProvider = constraintsProvider;
  }

  @Override
  public EnabledSetter get() {  
    return provideStateRule();
  }

  public EnabledSetter provideStateRule() {  
    // A null from asRuleSet throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.asRuleSet(constraintsProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EnabledSetter> create(
      ConstraintsModule module,
      Provider<PlaybackPermission> constraintsProvider) {  
    return new StateRuleFactory(module, constraintsProvider);
  }
}
