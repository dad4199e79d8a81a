/*
 * Supplies a PermissionReader by fetching a PlaybackPermission and passing it to
 * ConstraintsModule.asPermissionReader. PermissionReader is one of the inputs
 * TrackConstraintFactory takes, next to two ConstraintRules scorers and a BlockListChecker.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.storage.PermissionReader;
import com.app.constraints.storage.PlaybackPermission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RuleSetFactory implements Factory<PermissionReader> {
  private final ConstraintsModule module;
  
  private final Provider<PlaybackPermission> constraintsProvider;
  
  public RuleSetFactory(ConstraintsModule module,
      Provider<PlaybackPermission> constraintsProvider) {  
    assert module != null;
    this.module = module;
    assert constraintsProvider != null;
    this.constraintsProvider = constraintsProvider;
  }

  @Override
  public PermissionReader get() {  
    return provideRuleSet();
  }

  public PermissionReader provideRuleSet() {  
    // The PlaybackPermission is fetched on every call before the module runs; a null from
    // asPermissionReader throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.asPermissionReader(constraintsProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionReader> create(
      ConstraintsModule module,
      Provider<PlaybackPermission> constraintsProvider) {  
    return new RuleSetFactory(module, constraintsProvider);
  }
}
