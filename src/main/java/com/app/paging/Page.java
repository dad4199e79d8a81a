package com.app.paging;

import java.util.List;

/**
 * The items of one loaded page and the paging the answer reported.
 */
public class Page<T> {
    private final List<T> items;
    private final com.app.api.PageInfo pageInfo;

    public Page(List<T> items, com.app.api.PageInfo pageInfo) {
        this.items = items;
        this.pageInfo = pageInfo;
    }

    public List<T> getItems() {
        return items;
    }

    public com.app.api.PageInfo getPageInfo() {
        return pageInfo;
    }
}
