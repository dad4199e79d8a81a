/*
 * Fetches similar tracks, drops restricted ones and reports the outcome to whatever view is
 * attached. loadTracks runs the interactor's request and the filtering on the io scheduler and
 * delivers on the main thread to one of three callbacks: a filtered list, an error mapped to a
 * state code, or completion meaning nothing came back. attachView and detachView set and clear the
 * view reference, and every callback checks it, so events that arrive while no view is attached
 * are discarded.
 */
package com.app.ui.similiars.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.ui.similiars.SimiliarTracksContract;
import com.app.ui.similiars.interactor.SimiliarTracksInteractor;
import com.app.ui.similiars.load.SimilarTracksException;

import java.util.ArrayList;
import java.util.List;

public class SimiliarTracksPresenter implements SimiliarTracksContract.Presenter {

    /**
     * Codes shared with the view's showState; error codes carried by SimilarTracksException are
     * compared against these values.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_INTERNET_ERROR = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_NOT_FOUND = 4;

    private SimiliarTracksContract.View2 view;
    private Disposable disposable;
    private SimiliarTracksInteractor interactor;
    private EventLogger analytics;

    public SimiliarTracksPresenter(SimiliarTracksInteractor interactor, EventLogger analytics) {
        this.interactor = interactor;
        this.analytics = analytics;
    }

    @Override
    public void attachView(SimiliarTracksContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void loadTracks(long artistId) {
        // A new request cancels any previous one still running, so a late result for an earlier
        // artist cannot overwrite the newer one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Completion without any emitted list means nothing was found at all
        disposable = interactor.getTracks(artistId)
                .flatMap(tracks -> filterTracks(artistId, tracks))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::deliverTracks,
                        this::deliverError,
                        () -> reportNotFound(artistId)
                );
    }

    /**
     * The inner source from buildObservable emits at most one list and never completes. flatMap
     * therefore completes, and reportNotFound runs, only when the interactor finishes without
     * emitting any list.
     */
    private ObservableSource<List<Track>> filterTracks(long artistId, List<Track> tracks) throws Exception {
        return buildObservable(artistId, tracks);
    }

    private void deliverTracks(List<Track> tracks) throws Exception {
        // Reading the field once keeps the null check and the call on the same reference.
        SimiliarTracksContract.View2 currentView = view;
        if (currentView != null) {
            currentView.showTracks(tracks);
        }
    }

    private void deliverError(Throwable ex) throws Exception {
        SimiliarTracksContract.View2 currentView = view;
        if (currentView != null) {
            // Codes from SimilarTracksException are passed through, except STATE_LOADING, which
            // becomes STATE_ERROR. Any other throwable becomes STATE_ERROR.
            if (ex instanceof SimilarTracksException) {
                int code = ((SimilarTracksException) ex).getErrorCode();
                // For example, the all-blocked case raises code 4, which reaches the view
                // unchanged as the not-found state.
                currentView.showState(code == STATE_LOADING ? STATE_ERROR : code);
            } else {
                currentView.showState(STATE_ERROR);
            }
        }
    }

    private void reportNotFound(long artistId) throws Exception {
        StringCache map = new StringCache();
        // The event is logged before the view check, so it is recorded even when no view is
        // attached.
        map.put("id", String.valueOf(artistId));
        analytics.logEvent("similiar_tracks_not_found_at_all", map);

        SimiliarTracksContract.View2 currentView = view;
        if (currentView != null) {
            currentView.showState(STATE_NOT_FOUND);
        }
    }

    private Observable<List<Track>> buildObservable(long artistId, List<Track> tracks) {
        return Observable.create(emitter ->
                emitFilteredTracks(tracks, artistId, emitter)
        );
    }

    // Emits the tracks that are not blocked; fails with "not found" when every track is blocked
    private void emitFilteredTracks(List<Track> tracks, long artistId, ObservableEmitter<List<Track>> emitter) throws Exception {
        List<Track> filteredTracks = new ArrayList<>();
        for (Track track : tracks) {
            if (!track.getConstraintRules().isRestricted()) {
                filteredTracks.add(track);
            }
        }
        // Example: three tracks with two restricted emit a one-element list. If every track is
        // restricted, or the loader returned an empty list, the error path below runs.
        if (filteredTracks.size() > 0) {
            emitter.onNext(filteredTracks);
        } else {
            StringCache map = new StringCache();
            map.put("id", String.valueOf(artistId));
            analytics.logEvent("similiar_tracks_found_but_blocked", map);

            // Calling onError on a disposed emitter from Observable.create would send the error to
            // RxJava's global error handler instead of dropping it.
            if (!emitter.isDisposed()) {
                emitter.onError(new SimilarTracksException(STATE_NOT_FOUND));
            }
        }
    }

}
