package com.app.paging;

/**
 * The page and page count of one search answer; the paging state itself is com.app.api.PageInfo.
 */
public class Pagination extends com.app.api.PageInfo {

    public Pagination(int page, int pagesCount) {
        super(page, pagesCount);
    }
}
