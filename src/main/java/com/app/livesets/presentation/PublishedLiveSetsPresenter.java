/*
 * Loads the tracks of one published live set and shows them with their count and total size.
 * loadTracks replaces any earlier load, runs the repository call on an io thread and handles
 * results on the main thread. Errors and completion map to error, no-internet or empty views.
 * Every view call is skipped after detach.
 */
package com.app.livesets.presentation;

import com.app.Logger;
import com.app.Tools;
import com.app.livesets.model.LiveSetTrackItem;
import com.app.livesets.model.exceptions.PublishedLiveSetsFailure;
import com.app.livesets.interactor.LiveSetLoader;
import com.rumuz.app.R;

import java.util.List;

public class PublishedLiveSetsPresenter implements LiveSetDetailContract.Presenter {

    private static final String TAG = PublishedLiveSetsPresenter.class.getSimpleName();
    private LiveSetLoader repository;
    private LiveSetDetailContract.View2 view;
    private io.reactivex.disposables.Disposable loadSubscription;

    public PublishedLiveSetsPresenter(LiveSetLoader repository) {
        this.repository = repository;
    }

    @Override
    public void attach(LiveSetDetailContract.View2 view) {
        this.view = view;

    }

    @Override
    public void loadTracks(long liveSetId) {
        // Disposing first means a newer id's result cannot be overwritten by a slower earlier
        // load.
        disposeLoad();
        loadSubscription = repository.loadTracks(liveSetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<LiveSetTrackItem>>() {
                    @Override
                    public void accept(List<LiveSetTrackItem> items) throws Exception {
                        PublishedLiveSetsPresenter.this.onTracksLoaded(items);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        PublishedLiveSetsPresenter.this.onLoadError(error);
                    }
                }, () -> onLoadComplete());
    }

    private void onTracksLoaded(List<LiveSetTrackItem> items) throws Exception {
        if (view != null) {
            view.showTracks(items);
            // The count and size are derived from the same list that was just shown.
            showTrackCount(items);
            showSize(items);
        }
    }

    private void onLoadError(Throwable e) throws Exception {
        if (view != null) {
            if (e instanceof PublishedLiveSetsFailure) {
                PublishedLiveSetsFailure failure = (PublishedLiveSetsFailure)e;
                // Code 3 shows no-internet, codes 2 and 1 show an error, and -1 shows empty; other
                // codes leave the view as it is.
                switch (failure.getCode()) {
                    case 3: {
                        logLoadFailure("Необходимо обновить приложение");
                        view.showNoInternet();
                        break;
                    }
                    case 2: {
                        logLoadFailure("Сервис закрыт");
                        view.showError();
                        break;
                    }
                    case 1: {
                        logLoadFailure("Сервис временно недоступен");
                        view.showError();
                        break;
                    }
                    case -1: {
                        logLoadFailure("Неизвестная ошибка");
                        view.showEmpty();
                        break;
                    }
                }
            } else {
                // Errors of any other type are logged and shown as the empty state.
                Logger.logException(TAG, new Exception(e));
                view.showEmpty();
            }
        }
    }

    /**
     * Runs when the load signals completion and switches the view to the empty state.
     */
    private void onLoadComplete() throws Exception {
        if (view != null) {
            view.showEmpty();
        }
    }

    private void showSize(List<LiveSetTrackItem> items) {
        if (view != null) {
            // Example: if countTracks returns 42, the view shows "42 MB".
            String sizeDisplay = repository.countTracks(items) + " MB";
            view.showTracksSize(sizeDisplay);
        }
    }

    private void showTrackCount(List<LiveSetTrackItem> items) {
        if (view != null) {
            int count = items.size();
            // Example: 5 items gives "5" followed directly by the plural resource
            // Tools.getPluralString picks for 5; no space is added here, so any spacing must come
            // from that string.
            String result = String.valueOf(count) + Tools.getPluralString(count, R.string.track, R.string.tracks, R.string.tracks2);
            view.showTracksCount(result);
        }
    }

    @Override
    public void detach() {
        view = null;
        disposeLoad();
    }

    private void disposeLoad() {
        // Only a live subscription is disposed; the field keeps the old reference until the next
        // load.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }
    }

    private void logLoadFailure(String reason) {
        Logger.logDebug(TAG, "Не удалось получить список треков опубликованного сборника. " + reason);
    }
}
