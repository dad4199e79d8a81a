/*
 * Loads the list of live sets for a screen and routes taps on them. loadLiveSets fetches the
 * active sets and asks for a page built with them, falling back to a locally created page on
 * error. If nothing is emitted, it uses the next page instead. The result, an error state or an
 * empty completion is delivered to the view on the main thread. Selections go through a subject
 * throttled to one per second and open the active or published screen by type. attach starts both
 * flows; detach drops the view and disposes both subscriptions.
 */
package com.app.livesets.presentation;

import com.app.Logger;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.LiveSet;
import com.app.livesets.model.PublishedLiveSet;
import com.app.livesets.model.exceptions.LiveSetsFailure;
import com.app.livesets.interactor.LiveSetPager;
import com.app.paging.PagedTracks;
import com.app.tools.PermissionChecker;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveSetsPresenter implements LiveSetsContract.Presenter {

    private static final String TAG = LiveSetsPresenter.class.getSimpleName();
    private LiveSetPager repository;
    private LiveSetsContract.View2 view;
    private PermissionChecker connectivity;
    private io.reactivex.disposables.Disposable loadSubscription;
    /**
     * selectLiveSet pushes taps here and observeSelection consumes them. The subject outlives
     * detach, and each attach subscribes to it again.
     */
    private io.reactivex.subjects.PublishSubject<LiveSet> selectedLiveSetSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Holds the selection subscription; clearing it in detach lets the next attach add a fresh
     * one.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public LiveSetsPresenter(LiveSetPager repository, PermissionChecker connectivity) {
        this.repository = repository;
        this.connectivity = connectivity;
    }

    @Override
    public void attach(LiveSetsContract.View2 view) {
        this.view = view;
        // Each attach reloads the list and resubscribes to selections.
        loadLiveSets();
        observeSelection();
    }

    private void loadLiveSets() {
        if (view != null) {
            view.showLoading();
        }
        // A refresh disposes any load still running, so only the newest result reaches the view.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
        // When no active sets arrive, or the mapped page is empty, loadNext supplies the list.
        // Inside the mapping, a failing paged load falls back to a page created from the same
        // active sets instead of erroring.
        loadSubscription = repository.loadActive()
                .flatMap(new io.reactivex.functions.Function<List<ActiveLiveSet>, io.reactivex.MaybeSource<PagedTracks<LiveSet>>>() {
                    @Override
                    public io.reactivex.MaybeSource<PagedTracks<LiveSet>> apply(List<ActiveLiveSet> activeLiveSets) throws Exception {
                        return repository
                                .loadMoreWith(activeLiveSets)
                                .onErrorResumeNext(repository.createPaged(activeLiveSets));
                    }
                })
                .switchIfEmpty(repository.loadNext())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<PagedTracks<LiveSet>>() {
                    @Override
                    public void accept(PagedTracks<LiveSet> liveSets) throws Exception {
                        LiveSetsPresenter.this.onLoaded(liveSets);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        LiveSetsPresenter.this.onLoadError(error);
                    }
                }, () -> onLoadComplete());
    }

    private void onLoaded(PagedTracks<LiveSet> liveSets) throws Exception {
        if (view != null) {
            view.showLiveSets(liveSets);
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        if (view != null) {
            // Code 2 shows a retryable connection error, 3 a plain connection error, -1 a server
            // error and 1 the empty state; other codes leave the view as it is.
            if (error instanceof LiveSetsFailure) {
                int failure = ((LiveSetsFailure) error).getCode();
                switch (failure) {
                    case 2: {
                        logLoadFailure("Сервис закрыт");
                        view.showConnectionErrorWithRetry();
                        break;
                    }
                    case 3: {
                        logLoadFailure("Необходимо обновить приложение");
                        view.showConnectionError();
                        break;
                    }
                    case -1: {
                        logLoadFailure("Неизвестная ошибка");
                        view.showServerError();
                        break;
                    }
                    case 1: {
                        logLoadFailure("Сервис не доступен");
                        view.showEmptyState();
                        break;
                    }
                }
            } else if (connectivity.hasPermission()) {
                Logger.logException(TAG, new Exception(error));
                view.showServerError();
            } else {
                logLoadFailure("Нет интернета");
                view.showNoInternet();
            }
        }
    }

    /**
     * The chain is a Maybe, so this runs only when it completes without a value; that case is
     * shown as a retryable server error.
     */
    private void onLoadComplete() throws Exception {
        if (view != null) {
            view.showServerErrorWithRetry();
        }
    }

    @Override
    public void detach() {
        view = null;
        // Disposed and nulled so a later load starts from nothing.
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
        disposables.clear();
    }

    @Override
    public void selectLiveSet(LiveSet liveSet) {
        selectedLiveSetSubject.onNext(liveSet);
    }

    @Override
    public void refresh() {
        loadLiveSets();
    }

    private void observeSelection() {
        // throttleFirst keeps the first tap in each one-second window, so a quick double tap opens
        // a single screen.
        disposables.add(selectedLiveSetSubject
                        .hide()
                        .throttleFirst(1L, TimeUnit.SECONDS)
                        .subscribe(new io.reactivex.functions.Consumer<LiveSet>() {
                            @Override
                            public void accept(LiveSet liveSet) throws Exception {
                                // Taps arriving with no attached view are dropped, as are set
                                // types other than 1 and 2.
                                if (LiveSetsPresenter.this.view != null) {
                                    // 1 is an active live set, 2 a published one
                                    switch (liveSet.getType()) {
                                        case 1:
                                            LiveSetsPresenter.this.view.openActiveLiveSet((ActiveLiveSet) liveSet);
                                            break;
                                        case 2:
                                            LiveSetsPresenter.this.view.openPublishedLiveSet((PublishedLiveSet)liveSet);
                                            break;
                                    }

                                }
                            }
                        })
        );
    }

    /**
     * Debug-logs a fixed prefix followed by the given reason.
     */
    private void logLoadFailure(String reason) {
        Logger.logDebug(TAG,"Не удалось получить список живых сборников. " + reason);
    }
}
