package com.app.paging;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

/**
 * A list that arrives page by page. getObservable gives every page loaded so far, in order, then
 * each page as it comes; getNextPageObservable loads the next page into that stream.
 */
public interface PagedTracks<T> {
    Observable<List<T>> getObservable();

    Completable getNextPageObservable();

    boolean hasNextPage();

    int getPageCount();
}
