/*
 * Wraps AnimationResourcesModule as a Factory, so each get call asks the module for a new
 * AnimationResources and rejects a null result.
 */
package com.app.animation.di;

import com.app.animation.AnimationResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnimationResourcesModule_ProvideFactory
    implements Factory<AnimationResources> {
  private final AnimationResourcesModule module;

  public AnimationResourcesModule_ProvideFactory(AnimationResourcesModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AnimationResources get() {
    // A null from the module raises a NullPointerException with this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(
        module.provideAnimationResources(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnimationResources> create(AnimationResourcesModule module) {
    return new AnimationResourcesModule_ProvideFactory(module);
  }
}
