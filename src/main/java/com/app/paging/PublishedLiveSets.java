package com.app.paging;

import java.util.List;

/**
 * One page of published live sets and its paging.
 */
public class PublishedLiveSets<T> {

    private final List<T> items;
    private final PageInfo pageInfo;

    public PublishedLiveSets(List<T> items, PageInfo pageInfo) {
        this.items = items;
        this.pageInfo = pageInfo;
    }

    public List<T> getItems() {
        return items;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
