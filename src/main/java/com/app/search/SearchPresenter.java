/*
 * Coordinates the search screen. An empty query shows stored history; any other query runs a track
 * search together with a music-set lookup, and the results reach the attached view on the main
 * thread. One search and one history load are tracked at a time, in two Disposable fields, and a
 * new search cancels both so stale results cannot overwrite newer ones. detachView clears the view
 * and cancels both. Every callback checks view for null because it may fire after detachment.
 */
package com.app.search;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.app.Tools;
import com.app.model.musicset.MusicSetBean;
import com.app.tools.Pair2;
import com.app.tools.PermissionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchPresenter implements SearchContract.Presenter {
    private SearchModel model;
    private PermissionChecker connectivity;

    private SearchContract.SearchView view;
    private Disposable searchDisposable;
    private Disposable historyDisposable;

    public SearchPresenter(
            SearchModel model,
            PermissionChecker globalConnectivity) {

        this.model = model;
        this.connectivity = globalConnectivity;

    }

    @Override
    public void attachView(SearchContract.SearchView view) {
        this.view = view;
        // Attaching always shows history first, so the screen starts from history until a query is
        // sent.
        loadHistory();

    }

    @Override
    public void detachView() {
        // The view is cleared first so that any callback racing with disposal finds no view to
        // update.
        view = null;
        if (historyDisposable != null && !historyDisposable.isDisposed()) {
            historyDisposable.dispose();
            historyDisposable = null;
        }
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
    }

    @Override
    public void search(String query) {
        // Queries that arrive with no view attached are ignored.
        if (Tools.isEmptyText(query)) {
            if (view != null) {
                loadHistory();
            }
        } else {
            if (view != null) {
                performSearch(query);
            }

        }
    }

    /**
     * The music-set lookup gets five seconds, and any error or timeout becomes an empty list, so
     * it can delay the track search but never fail it. Both run on io threads at once. Results
     * arrive only if the track search yields a value; an empty completion skips the zipper.
     */
    private void performSearch(final String query) {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        if (historyDisposable != null && !historyDisposable.isDisposed()) {
            historyDisposable.dispose();
            historyDisposable = null;
        }
        SearchContract.SearchView currentView = this.view;
        if (currentView != null) {
            currentView.clearResults();
            currentView.hideEmptyView();
            currentView.hideResults();
            currentView.showLoading();
        }
        // Track search is combined with the music sets found for the same query
        searchDisposable = model.search(query)
            .subscribeOn(Schedulers.io())
            .zipWith(model.fetchMusicSets(query, 5)
                .timeout(5L, TimeUnit.SECONDS)
                .toMaybe()
                .onErrorReturnItem(new ArrayList<MusicSetBean>())
                .subscribeOn(Schedulers.io()),
                new io.reactivex.functions.BiFunction<SearchResult, List<MusicSetBean>, Pair2<SearchResult, List<MusicSetBean>>>() {
                    @Override
                    public Pair2<SearchResult, List<MusicSetBean>> apply(SearchResult result, List<MusicSetBean> musicSets) throws Exception {
                        // Runs only when both sides have a value; the pair holds tracks first and
                        // music sets second.
                        return new Pair2<>(result, musicSets);
                    }
                })
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    // Runs after success, error, completion or disposal, hiding the spinner shown
                    // before the call.
                    SearchContract.SearchView view = SearchPresenter.this.view;
                    if (view != null) {
                        view.hideLoading();
                    }
                }
            })
            .subscribe(new io.reactivex.functions.Consumer<Pair2<SearchResult, List<MusicSetBean>>>() {
                @Override
                public void accept(Pair2<SearchResult, List<MusicSetBean>> pair) throws Exception {
                    if (view != null) {
                        view.showMusicSets(pair.second);
                        view.showTracks(pair.first.getTracks());
                        view.showArtist(pair.first.getArtist());
                        view.showSuggestions(pair.first.getSuggestions());
                        view.showQuery(query);
                    }
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // Only track-search failures get here, since music-set errors were already
                    // replaced by an empty list.
                    if (view != null) {
                        // When connectivity.hasPermission() is false, the network error is shown
                        // instead of the empty view.
                        if (!connectivity.hasPermission()) {
                            view.showNetworkError();
                        } else {
                            view.showEmptyView();
                        }
                    }
                }
            }, new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    // Reached when the track search completes empty, so only the query is shown
                    // while the results stay cleared and hidden.
                    if (view != null) {
                        view.showQuery(query);
                    }
                }
            });

    }

    /**
     * Cancels any search, then starts a history load only if none is already running, so repeated
     * empty queries neither restart it nor clear the screen again.
     */
    private void loadHistory() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        if (historyDisposable == null || historyDisposable.isDisposed()) {
            SearchContract.SearchView currentView = this.view;
            if (currentView != null) {
                currentView.clearResults();
                currentView.hideEmptyView();
                currentView.hideResults();
            }

            historyDisposable = model.loadHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        if (view != null) {
                            // The spinner is shown when the load is subscribed and hidden in
                            // doFinally however the load ends.
                            view.showLoading();
                        }
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        if (view != null) {
                            view.showHistory(strings);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (view != null) {
                            // A failed history read shows an empty history rather than an error.
                            view.showHistory(Collections.<String>emptyList());
                        }
                    }
                });
        }
    }
}
