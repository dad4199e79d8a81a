package com.app.paging;

/**
 * The page and page count of one loaded page; the paging state itself is com.app.api.PageInfo.
 */
public class PageInfo extends com.app.api.PageInfo {

    public PageInfo(int page, int pagesCount) {
        super(page, pagesCount);
    }
}
