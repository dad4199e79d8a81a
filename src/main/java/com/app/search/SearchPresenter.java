package com.app.search;

import b.a.b.b_2;

import com.app.Tools;
import com.app.model.musicset.MusicSetBean;
import com.app.tools.Pair2;
import com.app.tools.PermissionChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows history for an empty query and a combined track and music set search otherwise. It holds
 * at most one stored search and one stored history job.
 */
public class SearchPresenter implements SearchContract.Presenter {
    private SearchModel model;
    private PermissionChecker connectivity;

    private SearchContract.SearchView view;
    private b_2 searchDisposable;
    private b_2 historyDisposable;

    public SearchPresenter(
            SearchModel model,
            PermissionChecker globalConnectivity) {

        this.model = model;
        this.connectivity = globalConnectivity;

    }

    @Override
    public void attachView(SearchContract.SearchView view) {
        this.view = view;
        loadHistory();

    }

    /**
     * view is cleared first, and every callback below checks view for null. Results that arrive
     * after detaching never reach the old view.
     */
    @Override
    public void detachView() {
        view = null;
        if (historyDisposable != null && !historyDisposable.b()) {
            historyDisposable.a();
            historyDisposable = null;
        }
        if (searchDisposable != null && !searchDisposable.b()) {
            searchDisposable.a();
            searchDisposable = null;
        }
    }

    @Override
    public void search(String query) {
        // An empty query reloads history instead of searching. With no view attached, nothing
        // happens.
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
     * Both stored jobs are released and nulled before a new search. loadHistory runs only when
     * historyDisposable is null or b() is true, so the nulling lets the next empty query load
     * history again. Music sets are requested with count 5 alongside the track search.
     */
    private void performSearch(final String query) {
        if (searchDisposable != null && !searchDisposable.b()) {
            searchDisposable.a();
            searchDisposable = null;
        }
        if (historyDisposable != null && !historyDisposable.b()) {
            historyDisposable.a();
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
            .b(b.a.j.a_2.b())
            .a(model.fetchMusicSets(query, 5)
                .b(5L, TimeUnit.SECONDS)
                .d()
                .c(new ArrayList<MusicSetBean>())
                .b(b.a.j.a_2.b()),
                new b.a.d.c_2<SearchResult, List<MusicSetBean>, Pair2<SearchResult, List<MusicSetBean>>>() {
                    // Pairs the track result with the music set list so both reach the view in one
                    // callback.
                    @Override
                    public Pair2<SearchResult, List<MusicSetBean>> apply(SearchResult result, List<MusicSetBean> musicSets) throws Exception {
                        return new Pair2<>(result, musicSets);
                    }
                })
            .a(b.a.a.b.a_2.a())
            .a(new b.a.d.a_2() {
                @Override
                public void run() throws Exception {
                    // Reads the field at run time, so a view detached meanwhile is skipped.
                    SearchContract.SearchView view = SearchPresenter.this.view;
                    if (view != null) {
                        view.hideLoading();
                    }
                }
            })
            .a(new b.a.d.f<Pair2<SearchResult, List<MusicSetBean>>>() {
                @Override
                public void accept(Pair2<SearchResult, List<MusicSetBean>> pair) throws Exception {
                    // Music sets are shown before tracks, artist and suggestions. The artist can
                    // be null when the response had none.
                    if (view != null) {
                        view.showMusicSets(pair.second);
                        view.showTracks(pair.first.getTracks());
                        view.showArtist(pair.first.getArtist());
                        view.showSuggestions(pair.first.getSuggestions());
                    }
                }
            }, new b.a.d.f<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    if (view != null) {
                        // When connectivity.hasPermission() is false, the empty view is shown
                        // instead of the network error.
                        if (!connectivity.hasPermission()) {
                            view.showEmptyView();
                        } else {
                            view.showNetworkError();
                        }
                    }
                }
            }, new b.a.d.a_2() {
                @Override
                public void run() throws Exception {
                    // query was captured when this search started, so the view shows the text that
                    // was actually searched.
                    if (view != null) {
                        view.showQuery(query);
                    }
                }
            });

    }

    /**
     * Skips while a stored history job exists and b() is false, so repeated calls do not stack
     * loads. Results are cleared before loading starts.
     */
    private void loadHistory() {
        if (historyDisposable == null || historyDisposable.b()) {
            SearchContract.SearchView currentView = this.view;
            if (currentView != null) {
                currentView.clearResults();
                currentView.hideEmptyView();
                currentView.hideResults();
            }

            historyDisposable = model.loadHistory()
                .b(b.a.j.a_2.b())
                .a(b.a.a.b.a_2.a())
                .b(new b.a.d.f<b_2>() {
                    @Override
                    public void accept(b_2 d) throws Exception {
                        if (view != null) {
                            view.showLoading();
                        }
                    }
                })
                .a(new b.a.d.a_2() {
                    @Override
                    public void run() throws Exception {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                })
                .a(new b.a.d.f<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        if (view != null) {
                            view.showHistory(strings);
                        }
                    }
                }, new b.a.d.f<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failed history read shows an empty history instead of an error.
                        if (view != null) {
                            view.showHistory(Collections.<String>emptyList());
                        }
                    }
                });
        }
    }
}
