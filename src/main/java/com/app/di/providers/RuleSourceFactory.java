/*
 * Supplies a PlaybackCache by calling ConstraintsModule.createRuleDefaults, which takes no
 * arguments, so this factory needs only the module.
 */
package com.app.di.providers;

import com.app.constraints.storage.PlaybackCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RuleSourceFactory implements Factory<PlaybackCache> {
  private final ConstraintsModule module;
  
  public RuleSourceFactory(ConstraintsModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public PlaybackCache get() {  
    return provideRuleSource();
  }

  public PlaybackCache provideRuleSource() {  
    // The module is called on every get(); a null return throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
          module.createRuleDefaults(), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackCache> create(ConstraintsModule module) {  
    return new RuleSourceFactory(module);
  }
}
