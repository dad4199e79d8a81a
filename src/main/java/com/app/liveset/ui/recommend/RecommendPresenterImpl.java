/*
 * Drives the recommendation search screen from query events, using two RxJava subscription fields,
 * one for history loads and one for searches. Empty text loads the query history and non-empty
 * text from a search runs a query; both deliver their results on the Android main thread. Every
 * callback checks the view reference first, so results that arrive after detachView are dropped.
 * attachView must come first in each visible period, because it stores the view and starts the
 * history load that fills the screen.
 */
package com.app.liveset.ui.recommend;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.app.Logger;
import com.app.Tools;
import com.app.search.SearchModel;
import com.app.search.SearchResult;
import com.app.tools.PermissionChecker;

import java.util.Collections;
import java.util.List;

public class RecommendPresenterImpl implements RecommendContract.Presenter {

    private static final String TAG = RecommendPresenterImpl.class.getSimpleName();
    private SearchModel searchUseCase;
    /**
     * Checked only when a search fails, to choose between showing the connection-problem view and
     * logging the error.
     */
    private PermissionChecker networkStatus;
    private RecommendContract.View2 view;
    /**
     * Holds the history load. loadHistory uses it to skip a new load while one is still active,
     * and searchTracks cancels it.
     */
    private Disposable searchDisposable;
    /**
     * Holds the running search request started by searchTracks. A new search, a history load or
     * detachView cancels it.
     */
    private Disposable suggestDisposable;

    public RecommendPresenterImpl(SearchModel searchUseCase, PermissionChecker networkStatus) {
        this.searchUseCase = searchUseCase;
        this.networkStatus = networkStatus;
    }

    @Override
    public void attachView(RecommendContract.View2 searchView) {
        // The view is stored before loading history so that the loading and history callbacks can
        // reach it.
        this.view = searchView;
        loadHistory();
    }

    @Override
    public void detachView() {
        // The view is cleared first, so callbacks already queued on the main thread find null and
        // change nothing.
        this.view = null;
        // Work is only cancelled if searchDisposable.isDisposed() is false. Either way, the field is kept
        // until the next load replaces it.
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }

        if (suggestDisposable != null && !suggestDisposable.isDisposed()) {
            suggestDisposable.dispose();
            suggestDisposable = null;
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // Empty text falls back to the history list and any other text starts a search. With no
        // view attached, the event is ignored.
        if (Tools.isEmptyText((CharSequence) query)) {
            if(view != null) {
                loadHistory();
            }
        } else {
            if(view != null) {
                searchTracks(query);
            }
        }
    }

    @Override
    public void onQueryEdited(String query) {
        // Only text that has become empty is acted on here; loadHistory does its own view checks.
        if (Tools.isEmptyText((CharSequence) query)) {
            loadHistory();
        }
    }

    @Override
    public void onQuerySubmitted(String query) {
        // Backs the clear-or-close menu item. With empty text the screen closes. Otherwise the
        // field is cleared, and the resulting text change sends an empty query to onQueryEdited,
        // which reloads history.
        if (Tools.isEmptyText((CharSequence) query)) {
            if(view != null) {
                view.closeScreen();
            }
        } else {
            if(view != null) {
                view.clearQuery();
            }
        }
    }

    private void searchTracks(final String query) {
        // Both a pending history load and an earlier search are cancelled, so only the newest
        // query's results reach the view.
        if (suggestDisposable != null && !suggestDisposable.isDisposed()) {
            suggestDisposable.dispose();
            suggestDisposable = null;
        }

        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }

        // Switches from the history panel to the results area and shows the loading bar before the
        // request starts.
        if(view != null) {
            view.hideHistory();
            view.hideQueryNotFound();
            view.showRetryButton();
            view.showLoading();
        }

        // The request runs on the io scheduler and its callbacks run on the main thread. doFinally
        // hides the loading bar on success, error, completion or disposal alike.
        suggestDisposable = searchUseCase.search(query)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if(view != null) {
                            view.hideLoading();
                        }
                    }
                })
                .subscribe(new Consumer<SearchResult>() {
                    @Override
                    public void accept(SearchResult searchResult) throws Exception {
                        if(view != null) {
                            view.showTracks(searchResult.getTracks());
                            view.showSuggests(searchResult.getSuggestions());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(view != null) {
                            // A failure while hasPermission is false is shown as a connection
                            // problem. Any other failure is logged and the problem view is hidden.
                            if (!networkStatus.hasPermission()) {
                                view.showConnectionProblem();
                            } else {
                                Logger.logExceptionWithMessage(
                                        RecommendPresenterImpl.getTag(),
                                        "Не удалось получить результаты поиска",
                                        new Exception(throwable)
                                );
                                view.hideConnectionProblem();
                            }
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // The completion callback reports the query as not found in the status
                        // text.
                        if(view != null) {
                            view.showQueryNotFound(query);
                        }
                    }
                });
    }

    private void loadHistory() {
        // A history load also cancels a running search, so late search results cannot overwrite
        // the history.
        if (suggestDisposable != null && !suggestDisposable.isDisposed()) {
            suggestDisposable.dispose();
            suggestDisposable = null;
        }

        // A new history load starts only when searchDisposable is null or searchDisposable.isDisposed() is
        // true. Repeated calls while one is pending do nothing.
        if (searchDisposable == null || searchDisposable.isDisposed()) {
            // Unlike a search, a history load shows the loading bar in doOnSubscribe, once the
            // subscription starts.
            if(view != null) {
                view.hideHistory();
                view.hideQueryNotFound();
                view.showRetryButton();

            }

            searchDisposable = searchUseCase.loadHistory()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if(view != null) {
                                view.showLoading();
                            }
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            if(view != null) {
                                view.hideLoading();
                            }
                        }
                    })
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> result) throws Exception {
                            if(view != null) {
                                view.showHistory(result);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if(view != null) {
                                // A failed history load shows the empty-history state instead of
                                // an error.
                                view.showHistory(Collections.<String>emptyList());
                            }
                        }
                    });
        }
    }

    /**
     * Gives the anonymous error handler access to the log tag.
     */
    static String getTag() {
        return TAG;
    }
}
