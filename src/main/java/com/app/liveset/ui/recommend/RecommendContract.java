/*
 * Defines the two sides of the recommendation search screen. The presenter gets the view on attach
 * and query events from the text field. It then drives the view through display calls for history,
 * results, suggestions, loading and error states.
 */
package com.app.liveset.ui.recommend;

import com.app.Track;
import com.app.paging.PagedTracks;

import java.util.List;

public interface RecommendContract {

    interface View2 {

        void showTracks(PagedTracks<Track> tracks);

        void showQueryNotFound(String query);

        void showHistory(List<String> querywords);

        void showLoading();

        void showSuggests(List<String> suggests);

        void hideHistory();

        void showConnectionProblem();

        void hideConnectionProblem();

        void showRetryButton();

        void clearQuery();

        void closeScreen();

        void hideLoading();

        void hideQueryNotFound();
    }


    interface Presenter {

        void detachView();

        void attachView(View2 searchView);

        void onQueryChanged(String query);

        void onQueryEdited(String query);

        void onQuerySubmitted(String query);

    }

}
