package com.app.api;

/**
 * Paging state of a track list: the current page, the next page to ask for (0 when there is none)
 * and the number of pages known.
 */
public class PageInfo {

    private int currentPage;
    private int nextPage;
    private int pageCount;

    public PageInfo() {
    }

    public PageInfo(int page, int pagesCount) {
        this.pageCount = pagesCount;
        setPage(page);
    }

    public void setPage(int page) {
        this.currentPage = page;
        updateNextPage();
    }

    public void setPagesCount(int pagesCount) {
        this.pageCount = pagesCount;
        updateNextPage();
    }

    private void updateNextPage() {
        nextPage = currentPage < pageCount ? currentPage + 1 : 0;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        pageCount = Math.max(pageCount, currentPage);
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
        pageCount = Math.max(pageCount, nextPage);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalPages() {
        return pageCount;
    }

    public boolean isLastPage() {
        return nextPage == 0;
    }

    public boolean hasMore() {
        return !isLastPage();
    }

    public int getPosition() {
        return currentPage;
    }
}
