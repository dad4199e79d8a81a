/*
 * Builds the TrackFilter on each get() by fetching an ActiveChecker and a BlockListChecker and
 * passing them to ConstraintsModule.createRuleProvider, which constructs a new TrackConstraint
 * from them.
 */
package com.app.di.providers;

import com.app.constraints.rules.BlockListChecker;
import com.app.constraints.rules.TrackFilter;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConstraintsEFactory implements Factory {
  private final ConstraintsModule module;

  private final Provider<ActiveChecker> toolsEProvider;

  private final Provider<BlockListChecker> constraintsGProvider;

  public ConstraintsEFactory(
      ConstraintsModule module,
      Provider<ActiveChecker> toolsEProvider,
      Provider<BlockListChecker> constraintsGProvider) {
    // Enforced only when Java assertions are enabled; without them a null argument surfaces as
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert toolsEProvider != null;
    this.toolsEProvider = toolsEProvider;
    assert constraintsGProvider != null;
    this.constraintsGProvider = constraintsGProvider;
  }

  @Override
  public Object get() {
    return provideConstraintsE();
  }

  public TrackFilter provideConstraintsE() {
    // With the ConstraintsModule shown, the value is a freshly constructed object, so checkNotNull
    // simply returns it; a null would throw NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createRuleProvider(toolsEProvider.get(), constraintsGProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackFilter> create(
      ConstraintsModule module,
      Provider<ActiveChecker> toolsEProvider,
      Provider<BlockListChecker> constraintsGProvider) {
    return new ConstraintsEFactory(module, toolsEProvider, constraintsGProvider);
  }
}
