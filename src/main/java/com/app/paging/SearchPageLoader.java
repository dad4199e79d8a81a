package com.app.paging;

import com.app.Track;
import com.app.api.model.ArtistContent;
import com.app.search.SearchApi;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;

/**
 * Later pages of one search query.
 */
public class SearchPageLoader implements PageLoader<Track> {
    private final SearchApi searchApi;
    private final String query;

    public SearchPageLoader(SearchApi searchApi, String query) {
        this.searchApi = searchApi;
        this.query = query;
    }

    @Override
    public Maybe<Page<Track>> loadPage(int page) {
        return searchApi.searchTracks(page, query)
                .map(new Function<ArtistContent, Page<Track>>() {
                    @Override
                    public Page<Track> apply(ArtistContent content) {
                        return new Page<>(content.getTracks(), content.getSource());
                    }
                });
    }
}
