/*
 * Supplies the live-set list graph and holds no state of its own. An ActiveChecker feeds a
 * LiveSetApi. That API, together with a TokenStore, backs both the ActiveLiveSetRepository and the
 * PublishedLiveSetRepository page source. Those two repositories plus a scheduler make a
 * LiveSetPager, which with a PermissionChecker makes the LiveSetsPresenter.
 */
package com.app.livesets.di;

import com.app.api.client.LiveSetApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.TokenStore;
import com.app.livesets.interactor.LiveSetPager;
import com.app.livesets.model.LiveSet;
import com.app.livesets.presentation.LiveSetsContract;
import com.app.livesets.presentation.LiveSetsPresenter;
import com.app.livesets.repository.ActiveLiveSetRepository;
import com.app.livesets.repository.PublishedLiveSetRepository;
import com.app.paging.LiveSetSource;
import com.app.tools.PermissionChecker;
import com.app.tools.scheduling.DefaultSchedulerProvider;
import com.app.tools.scheduling.SchedulerProvider;
import com.app.tools.settings.ActiveChecker;

public class LiveSetsModule {

    /**
     * Creates a new DefaultSchedulerProvider on each call, which TaskExecutorProvider exposes.
     */
    SchedulerProvider provideTaskExecutor() {
        return new DefaultSchedulerProvider();
    }


    LiveSetPager provideLiveSetRepository(ActiveLiveSetRepository liveSetSource, LiveSetSource<LiveSet> pager, SchedulerProvider taskExecutor) {
        return new LiveSetPager(liveSetSource, pager, taskExecutor);
    }

    LiveSetsContract.Presenter provideLiveSetPresenterContract(LiveSetPager repo, PermissionChecker analytics) {
        return new LiveSetsPresenter(repo, analytics);
    }

    ActiveLiveSetRepository provideLiveSetApiSource(LiveSetApi liveSetApi, TokenStore tokenStorage){
        return new ActiveLiveSetRepository(liveSetApi, tokenStorage);
    }

    /**
     * Returns a PublishedLiveSetRepository as the generic page source. It takes the same inputs as
     * provideLiveSetApiSource but yields a different repository type.
     */
    LiveSetSource<LiveSet> providePager(LiveSetApi liveSetApi, TokenStore tokenStorage){
        return new PublishedLiveSetRepository(liveSetApi, tokenStorage);
    }

    LiveSetApi provideLiveSetApi(ActiveChecker activeChecker){
        return ServiceFactory.createLiveSetApi(activeChecker);
    }
}
