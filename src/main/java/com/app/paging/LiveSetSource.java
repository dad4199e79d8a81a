package com.app.paging;

import io.reactivex.Maybe;

/**
 * Loads one page of published live sets; completes empty when the page has none.
 */
public interface LiveSetSource<T> {

    Maybe<PublishedLiveSets<T>> loadPublishedLiveSets(int page);
}
