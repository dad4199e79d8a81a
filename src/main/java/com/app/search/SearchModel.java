/*
 * Supplies the presenter with track search results wrapped for paging, the stored search history,
 * and the music sets for a query. Each method returns a cold Rx source that does no work until it
 * is subscribed, and the presenter chooses the threads.
 */
package com.app.search;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.api.model.ArtistContent;
import com.app.model.musicset.MusicSetBean;
import com.app.paging.DynamicPagedTracks;
import com.app.paging.SearchPageLoader;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.scheduling.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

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
     * Fetches only the first page. The DynamicPagedTracks built here gets a SearchPageLoader bound
     * to the same query, the scheduler provider, and the first page's page info and tracks, so it
     * can load later pages. If searchTracks completes empty, map never runs and the Maybe
     * completes empty.
     */
    public Maybe<SearchResult> search(final String query) {
        return searchApi.searchTracks(1, query)
            .map(new io.reactivex.functions.Function<ArtistContent, SearchResult>() {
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

    public Single<List<String>> loadHistory() {
        return Single.create(new SingleOnSubscribe<List<String>>() {
            @Override
            public void subscribe(SingleEmitter<List<String>> emitter) throws Exception {
                try {
                    // Reads the stored history from the track database helper; any exception here
                    // reaches the subscriber as onError.
                    ArrayList<String> history = settings.getSearchHistory();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(history);
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Always asks for page 1.
     */
    public Single<List<MusicSetBean>> fetchMusicSets(String query, int count) {
        return repository.fetchMusicSets(query, 1, count);
    }
}
