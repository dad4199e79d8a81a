/*
 * Supplies a PermissionWriter by fetching an ExplicitPermission and passing it to
 * ConstraintsModule.asRuleNode. Every get() repeats this, so any sharing of instances comes from
 * the provider or the module rather than from this class.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.storage.ExplicitPermission;
import com.app.constraints.storage.PermissionWriter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintNodeFactory implements Factory<PermissionWriter> {
  private final ConstraintsModule module;
  
  private final Provider<ExplicitPermission> constraintProvider;
  
  public ConstraintNodeFactory(ConstraintsModule module,
      Provider<ExplicitPermission> constraintProvider) {  
    assert module != null;
    this.module = module;
    assert constraintProvider != null;
    this.constraintProvider = constraintProvider;
  }

  @Override
  public PermissionWriter get() {  
    return provideConstraintNode();
  }

  public PermissionWriter provideConstraintNode() {  
    // checkNotNull guards the module result: a null from asRuleNode raises NullPointerException
    // carrying the message below instead of reaching the caller.
    return Preconditions.checkNotNull(
          module.asRuleNode(constraintProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionWriter> create(
      ConstraintsModule module,
      Provider<ExplicitPermission> constraintProvider) {  
    return new ConstraintNodeFactory(module, constraintProvider);
  }
}
