/*
 * Supplies a SchedulerProvider through LiveSetsModule.provideTaskExecutor, which builds a new
 * DefaultSchedulerProvider on each get. Its type fits the scheduler input of
 * LiveSetRepositoryProvider.
 */
package com.app.livesets.di;

import com.app.tools.scheduling.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TaskExecutorProvider implements Factory<SchedulerProvider> {
  private final LiveSetsModule module;

  public TaskExecutorProvider(LiveSetsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SchedulerProvider get() {
    // Every call results in a new scheduler object.
    return Preconditions.checkNotNull(
        module.provideTaskExecutor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SchedulerProvider> create(LiveSetsModule module) {
    return new TaskExecutorProvider(module);
  }
}
