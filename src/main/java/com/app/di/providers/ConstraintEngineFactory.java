/*
 * Builds a TrackPolicy by collecting eight collaborators from their providers and passing them, in
 * a fixed order, to ConstraintsModule.createRuleSet. The providers are stored at construction but
 * only queried inside provideConstraintEngine, so every get() pulls a fresh set of arguments and
 * calls the module again; this class holds no result between calls. A module that returns null
 * makes get() throw rather than hand out null.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.Track;
import com.app.constraints.explicit.filter.TrackConstraintChecker;
import com.app.constraints.rules.BlockListChecker;
import com.app.constraints.rules.EligibilityChecker;
import com.app.constraints.rules.FlagRanker;
import com.app.constraints.rules.Scorer;
import com.app.constraints.rules.TrackFilter;
import com.app.constraints.rules.TrackPolicy;
import com.app.constraints.rules.TrackRanker;
import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintEngineFactory implements Factory<TrackPolicy> {
  private final ConstraintsModule module;
  
  /**
   * The eight provider fields follow the parameter order of createRuleSet; adding a dependency
   * means changing the constructor, create and the call in provideConstraintEngine together.
   */
  private final Provider<ActiveChecker> trackerProvider;
  
  private final Provider<FlagRanker> stateProvider;
  
  private final Provider<Scorer<Track>> trackProvider;
  
  private final Provider<BlockListChecker> groupProvider;
  
  private final Provider<TrackConstraintChecker> listProvider;
  
  private final Provider<TrackFilter> entryProvider;
  
  private final Provider<EligibilityChecker> constraintProvider;
  
  private final Provider<TrackRanker> nodeProvider;
  
  public ConstraintEngineFactory(ConstraintsModule module,
      Provider<ActiveChecker> trackerProvider,
      Provider<FlagRanker> stateProvider,
      Provider<Scorer<Track>> trackProvider,
      Provider<BlockListChecker> groupProvider,
      Provider<TrackConstraintChecker> listProvider,
      Provider<TrackFilter> entryProvider,
      Provider<EligibilityChecker> constraintProvider,
      Provider<TrackRanker> nodeProvider) {  
    // These assert checks only run when assertions are enabled; without them a null provider is
    // stored and the failure shows up later as a NullPointerException in provideConstraintEngine.
    assert module != null;
    this.module = module;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert trackProvider != null;
    this.trackProvider = trackProvider;
    assert groupProvider != null;
    this.groupProvider = groupProvider;
    assert listProvider != null;
    this.listProvider = listProvider;
    assert entryProvider != null;
    this.entryProvider = entryProvider;
    assert constraintProvider != null;
    this.constraintProvider = constraintProvider;
    assert nodeProvider != null;
    this.nodeProvider = nodeProvider;
  }

  @Override
  public TrackPolicy get() {  
    return provideConstraintEngine();
  }

  public TrackPolicy provideConstraintEngine() {  
    // Arguments are evaluated left to right, so trackerProvider is asked first and nodeProvider
    // last; a provider that throws stops the build before the module is called.
    return Preconditions.checkNotNull(
          module.createRuleSet(trackerProvider.get(), stateProvider.get(), trackProvider.get(), groupProvider.get(), listProvider.get(), entryProvider.get(), constraintProvider.get(), nodeProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackPolicy> create(
      ConstraintsModule module,
      Provider<ActiveChecker> trackerProvider,
      Provider<FlagRanker> stateProvider,
      Provider<Scorer<Track>> trackProvider,
      Provider<BlockListChecker> groupProvider,
      Provider<TrackConstraintChecker> listProvider,
      Provider<TrackFilter> entryProvider,
      Provider<EligibilityChecker> constraintProvider,
      Provider<TrackRanker> nodeProvider) {  
    return new ConstraintEngineFactory(module, trackerProvider, stateProvider, trackProvider, groupProvider, listProvider, entryProvider, constraintProvider, nodeProvider);
  }
}
