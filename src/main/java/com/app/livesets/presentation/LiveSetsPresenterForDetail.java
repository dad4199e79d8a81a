package com.app.livesets.presentation;

import com.app.Tools;
import com.app.livesets.interactor.LiveSetLoader;
import com.app.livesets.model.LiveSetTrackItem;
import com.rumuz.app.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a published live set's tracks for PublishedLiveSetTracksActivity: the list, its count
 * ("12 songs") and the total size of the files ("84.3 MB"). A set without tracks shows the empty
 * state, a failed connection the no-internet state and any other failure the error state.
 */
public class LiveSetsPresenterForDetail implements LiveSetDetailContract.Presenter {

    private final LiveSetLoader loader;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LiveSetDetailContract.View2 view;

    public LiveSetsPresenterForDetail(LiveSetLoader loader) {
        this.loader = loader;
    }

    @Override
    public void loadTracks(long liveSetId) {
        if (view != null) {
            view.showLoading();
        }
        disposables.add(loader.loadTracks(liveSetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTracks, this::onError, this::onEmpty));
    }

    private void onTracks(List<LiveSetTrackItem> items) {
        if (view == null) {
            return;
        }
        view.showTracks(items);
        view.showTracksCount(items.size() + Tools.getPluralString(items.size(), R.string.song, R.string.songs, R.string.songs2));
        long bytes = 0;
        for (LiveSetTrackItem item : items) {
            bytes += item.getTrack().getRowId();
        }
        view.showTracksSize(String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f)));
    }

    private void onEmpty() {
        if (view != null) {
            view.showEmpty();
        }
    }

    private void onError(Throwable error) {
        if (view == null) {
            return;
        }
        if (error instanceof IOException) {
            view.showNoInternet();
        } else {
            view.showError();
        }
    }

    @Override
    public void attach(LiveSetDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
        disposables.clear();
    }
}
