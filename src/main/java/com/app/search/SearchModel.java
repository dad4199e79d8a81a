package com.app.search;

import b.a.i_2;
import b.a.u;
import b.a.v;
import b.a.x;

import com.app.api.model.ArtistContent;
import com.app.model.musicset.MusicSetBean;
import com.app.paging.DynamicPagedTracks;
import com.app.paging.SearchPageLoader;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.scheduling.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins track search, search history and music set fetching for SearchPresenter.
 */
public class SearchModel {
    private final SearchApi searchApi;
    private final TrackDatabaseHelper settings;
    private final SchedulerProvider cache;
    private final MusicSetRepository repository =
            new MusicSetRepository();

    public SearchModel(SearchApi searchApi, TrackDatabaseHelper settings, SchedulerProvider cache) {
        this.searchApi = searchApi;
        this.settings = settings;
        this.cache = cache;
    }

    /**
     * Always fetches page 1 here. SearchPageLoader gets the same query, so this query drives all
     * later pages. The first page's source and tracks seed DynamicPagedTracks.
     */
    public i_2<SearchResult> search(final String query) {
        return searchApi.searchTracks(1, query)
            .d(new b.a.d.g<ArtistContent, SearchResult>() {
                @Override
                public SearchResult apply(ArtistContent artistContent) throws Exception {
                    return new SearchResult(new DynamicPagedTracks<>(
                        new SearchPageLoader(searchApi, query),
                        cache,
                        artistContent.getSource(),
                        artistContent.getTracks()
                    ), artistContent.getArtist(), artistContent.getLabels());
                }
            });
    }

    /**
     * The history is read inside subscribe on the subscribing thread. Exceptions from
     * getSearchHistory are passed to the emitter instead of thrown.
     */
    public u<List<String>> loadHistory() {
        return u.a(new x<List<String>>() {
            @Override
            public void subscribe(v<List<String>> emitter) throws Exception {
                try {
                    ArrayList<String> history = settings.getSearchHistory();
                    if (!emitter.b()) {
                        emitter.a(history);
                    }
                } catch (Exception e) {
                    if (!emitter.b()) {
                        emitter.a(e);
                    }
                }
            }
        });
    }

    /**
     * Always asks for page 1 and passes count through unchanged.
     */
    public u<List<MusicSetBean>> fetchMusicSets(String query, int count) {
        return repository.fetchMusicSets(query, 1, count);
    }
}
