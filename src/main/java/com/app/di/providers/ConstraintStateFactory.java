/*
 * Supplies a FlagRanker by fetching an ActiveChecker and passing it to
 * ConstraintsModule.asCachedRules. Nothing is stored between calls in this class, so each get()
 * calls the module again with a freshly fetched ActiveChecker.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.rules.FlagRanker;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintStateFactory implements Factory<FlagRanker> {
  private final ConstraintsModule module;
  
  private final Provider<ActiveChecker> trackerProvider;
  
  public ConstraintStateFactory(ConstraintsModule module,
      Provider<ActiveChecker> trackerProvider) {  
    assert module != null;
    this.module = module;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public FlagRanker get() {  
    return provideConstraintState();
  }

  public FlagRanker provideConstraintState() {  
    // A null from asCachedRules is rejected by checkNotNull, which throws NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
          module.asCachedRules(trackerProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FlagRanker> create(
      ConstraintsModule module,
      Provider<ActiveChecker> trackerProvider) {  
    return new ConstraintStateFactory(module, trackerProvider);
  }
}
