/*
 * Supplies the LiveSetsContract.Presenter at the top of the live-set list graph. Each get pulls a
 * LiveSetPager and a PermissionChecker from their providers and passes them, in that order, to
 * LiveSetsModule.provideLiveSetPresenterContract, which builds a LiveSetsPresenter.
 */
package com.app.livesets.di;

import com.app.livesets.interactor.LiveSetPager;
import com.app.livesets.presentation.LiveSetsContract;
import com.app.tools.PermissionChecker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveSetPresenterContractProvider implements Factory<LiveSetsContract.Presenter> {
  private final LiveSetsModule module;

  private final Provider<LiveSetPager> liveSetRepository;

  /**
   * This provider yields the PermissionChecker given to the presenter as its second argument.
   */
  private final Provider<PermissionChecker> analytics;

  public LiveSetPresenterContractProvider(
      LiveSetsModule module,
      Provider<LiveSetPager> liveSetRepository,
      Provider<PermissionChecker> analytics) {
    assert module != null;
    this.module = module;
    assert liveSetRepository != null;
    this.liveSetRepository = liveSetRepository;
    assert analytics != null;
    this.analytics = analytics;
  }

  @Override
  public LiveSetsContract.Presenter get() {
    // Each get builds a new presenter, and nothing is kept between calls.
    return Preconditions.checkNotNull(
        module.provideLiveSetPresenterContract(liveSetRepository.get(), analytics.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetsContract.Presenter> create(
      LiveSetsModule module,
      Provider<LiveSetPager> liveSetRepository,
      Provider<PermissionChecker> analytics) {
    return new LiveSetPresenterContractProvider(module, liveSetRepository, analytics);
  }
}
