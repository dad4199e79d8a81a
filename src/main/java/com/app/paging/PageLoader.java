package com.app.paging;

import io.reactivex.Maybe;

/**
 * Loads one page by number; completes empty when there is no such page.
 */
public interface PageLoader<T> {
    Maybe<Page<T>> loadPage(int page);
}
