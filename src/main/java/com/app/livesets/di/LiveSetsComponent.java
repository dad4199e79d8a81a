package com.app.livesets.di;

import com.app.App;
import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.livesets.interactor.LiveSetPager;
import com.app.livesets.model.LiveSet;
import com.app.livesets.presentation.LiveSetsContract;
import com.app.livesets.presentation.LiveSetsFragment;
import com.app.livesets.presentation.LiveSetsFragmentMembersInjector;
import com.app.livesets.repository.ActiveLiveSetRepository;
import com.app.paging.LiveSetSource;
import com.app.tools.ContextPermissionChecker;
import com.app.tools.PermissionChecker;
import com.app.tools.scheduling.SchedulerProvider;
import com.app.tools.settings.ActiveChecker;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Injects the live sets tab (LiveSetsFragment) from LiveSetsModule's bindings; the API token,
 * subscription status and connectivity come from the App.
 */
public final class LiveSetsComponent implements LiveSetViewInjector {

  private final MembersInjector<LiveSetsFragment> fragmentInjector;

  public LiveSetsComponent(final App app) {
    LiveSetsModule module = new LiveSetsModule();
    Provider<ActiveChecker> activeChecker = app::getAnalyticsLogger;
    Provider<TokenStore> tokenStore = app::getTokenProvider;
    Provider<PermissionChecker> connectivity = () -> new ContextPermissionChecker(app);
    Provider<LiveSetApi> liveSetApi = LiveSetApiProvider.create(module, activeChecker);
    Provider<ActiveLiveSetRepository> active =
        LiveSetApiSourceProvider.create(module, liveSetApi, tokenStore);
    Provider<LiveSetSource<LiveSet>> published = PagerProvider.create(module, liveSetApi, tokenStore);
    Provider<SchedulerProvider> schedulers = TaskExecutorProvider.create(module);
    Provider<LiveSetPager> pager =
        LiveSetRepositoryProvider.create(module, active, published, schedulers);
    Provider<LiveSetsContract.Presenter> presenter =
        LiveSetPresenterContractProvider.create(module, pager, connectivity);
    fragmentInjector = LiveSetsFragmentMembersInjector.create(presenter);
  }

  public void inject(LiveSetsFragment fragment) {
    fragmentInjector.injectMembers(fragment);
  }

  @Override
  public void injectView(LiveSetsFragment liveSetsFragment) {
    inject(liveSetsFragment);
  }
}
