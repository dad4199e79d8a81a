package com.app.paging;

import com.app.tools.scheduling.SchedulerProvider;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;

/**
 * The live set list's pages: the first page as given, the following ones from a LiveSetSource.
 */
public class PagedTracksImpl<T> extends DynamicPagedTracks<T> {

    public PagedTracksImpl(final LiveSetSource<T> source, SchedulerProvider schedulers,
                           com.app.api.PageInfo firstPageInfo, List<T> firstPage) {
        super(new PageLoader<T>() {
            @Override
            public Maybe<Page<T>> loadPage(int page) {
                return source.loadPublishedLiveSets(page).map(new Function<PublishedLiveSets<T>, Page<T>>() {
                    @Override
                    public Page<T> apply(PublishedLiveSets<T> published) {
                        return new Page<>(published.getItems(), published.getPageInfo());
                    }
                });
            }
        }, schedulers, firstPageInfo, firstPage);
    }
}
