/*
 * Assembles a LiveSetPager from three inputs: an ActiveLiveSetRepository, a LiveSetSource of
 * LiveSet items and a SchedulerProvider. Each get requests all three from their providers and
 * passes them to LiveSetsModule.provideLiveSetRepository. LiveSetPresenterContractProvider
 * consumes the result as the presenter's first argument.
 */
package com.app.livesets.di;

import com.app.livesets.interactor.LiveSetPager;
import com.app.livesets.model.LiveSet;
import com.app.livesets.repository.ActiveLiveSetRepository;
import com.app.paging.LiveSetSource;
import com.app.tools.scheduling.SchedulerProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveSetRepositoryProvider implements Factory<LiveSetPager> {
  private final LiveSetsModule module;

  private final Provider<ActiveLiveSetRepository> liveSetApiSource;

  /**
   * The generic type allows only a source of LiveSet items to be supplied here. PagerProvider
   * produces a matching Factory.
   */
  private final Provider<LiveSetSource<LiveSet>> pager;

  private final Provider<SchedulerProvider> taskExecutor;

  public LiveSetRepositoryProvider(
      LiveSetsModule module,
      Provider<ActiveLiveSetRepository> liveSetApiSource,
      Provider<LiveSetSource<LiveSet>> pager,
      Provider<SchedulerProvider> taskExecutor) {
    assert module != null;
    this.module = module;
    assert liveSetApiSource != null;
    this.liveSetApiSource = liveSetApiSource;
    assert pager != null;
    this.pager = pager;
    assert taskExecutor != null;
    this.taskExecutor = taskExecutor;
  }

  @Override
  public LiveSetPager get() {
    // The three upstream get calls run left to right before the module call. An exception in any
    // of them prevents the pager from being built.
    return Preconditions.checkNotNull(
        module.provideLiveSetRepository(
            liveSetApiSource.get(), pager.get(), taskExecutor.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetPager> create(
      LiveSetsModule module,
      Provider<ActiveLiveSetRepository> liveSetApiSource,
      Provider<LiveSetSource<LiveSet>> pager,
      Provider<SchedulerProvider> taskExecutor) {
    return new LiveSetRepositoryProvider(module, liveSetApiSource, pager, taskExecutor);
  }
}
