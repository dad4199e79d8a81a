/*
 * Declares the two sides of the search screen: the view that the presenter drives with show and
 * hide calls, and the presenter that a view attaches to and sends queries to.
 */
package com.app.search;

import com.app.Track;
import com.app.api.Artist;
import com.app.model.musicset.MusicSetBean;
import com.app.paging.PagedTracks;

import java.util.List;

public interface SearchContract {
    interface SearchView {
        void clearResults();

        void showTracks(PagedTracks<Track> albums);

        void showArtist(Artist artist);

        void showQuery(String query);

        void showEmptyView();

        void hideEmptyView();

        void showLoading();

        void hideLoading();

        void showNetworkError();

        void hideResults();

        void showHistory(List<String> history);

        void showSuggestions(List<String> suggestions);

        public void showMusicSets(List<MusicSetBean> musicSets);
    }

    /**
     * In SearchPresenter, attachView also starts loading search history, and an empty query shows
     * history instead of searching.
     */
    interface Presenter {
        void attachView(SearchView view);

        void detachView();

        void search(String query);
    }
}
