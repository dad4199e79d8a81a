/*
 * Dagger factory for the constraint-rules Ranker: every get calls
 * DownloadModule.provideConstraintsSource, which builds a new FlagRanker on the module's
 * ActiveChecker, and a null result throws NullPointerException.
 */
package com.app.services.downloader.injection.modules;

import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.Ranker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConstraintsSourceFactory implements Factory<Ranker<ConstraintRules>> {
  private final DownloadModule module;

  public ConstraintsSourceFactory(DownloadModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Ranker<ConstraintRules> get() {
    return provideConstraintsSource();
  }

  public Ranker<ConstraintRules> provideConstraintsSource() {
    return Preconditions.checkNotNull(
        module.provideConstraintsSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the module; nothing is provided until get.
   */
  public static Factory<Ranker<ConstraintRules>> create(DownloadModule module) {
    return new ConstraintsSourceFactory(module);
  }
}
