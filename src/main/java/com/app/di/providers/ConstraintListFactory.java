/*
 * Supplies a PlaybackAllowed by fetching an ExplicitPermission and passing it to
 * ConstraintsModule.asRuleLoader on every get(). ConstraintNodeFactory takes the same
 * ExplicitPermission type and produces a PermissionWriter through asRuleNode, so the two factories
 * give separate interfaces built from one kind of input.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.storage.ExplicitPermission;
import com.app.constraints.storage.PlaybackAllowed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintListFactory implements Factory<PlaybackAllowed> {
  private final ConstraintsModule module;
  
  private final Provider<ExplicitPermission> constraintProvider;
  
  public ConstraintListFactory(ConstraintsModule module,
      Provider<ExplicitPermission> constraintProvider) {  
    assert module != null;
    this.module = module;
    assert constraintProvider != null;
    this.constraintProvider = constraintProvider;
  }

  @Override
  public PlaybackAllowed get() {  
    return provideConstraintList();
  }

  public PlaybackAllowed provideConstraintList() {  
    // The provider is queried before the module; a null from asRuleLoader throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.asRuleLoader(constraintProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackAllowed> create(
      ConstraintsModule module,
      Provider<ExplicitPermission> constraintProvider) {  
    return new ConstraintListFactory(module, constraintProvider);
  }
}
