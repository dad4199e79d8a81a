package com.app.paging;

import com.app.tools.scheduling.SchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;

/**
 * Starts with the first page already loaded and asks its loader for the following ones. Every
 * page goes into a replaying stream, so a late subscriber still gets all pages in order. An empty
 * answer or an empty page ends the paging.
 */
public class DynamicPagedTracks<T> implements PagedTracks<T> {
    private final PageLoader<T> loader;
    private final SchedulerProvider schedulers;
    private final ReplaySubject<List<T>> pages = ReplaySubject.create();
    private com.app.api.PageInfo pageInfo;
    private int loadedPages;

    public DynamicPagedTracks(PageLoader<T> loader, SchedulerProvider schedulers,
                              com.app.api.PageInfo firstPageInfo, List<T> firstPage) {
        this.loader = loader;
        this.schedulers = schedulers;
        this.pageInfo = firstPageInfo;
        if (firstPage != null) {
            pages.onNext(firstPage);
            loadedPages = 1;
        }
    }

    @Override
    public Observable<List<T>> getObservable() {
        return pages;
    }

    @Override
    public synchronized boolean hasNextPage() {
        return pageInfo != null && pageInfo.hasMore();
    }

    @Override
    public synchronized int getPageCount() {
        return loadedPages;
    }

    @Override
    public Completable getNextPageObservable() {
        final int next;
        synchronized (this) {
            if (!hasNextPage()) {
                return Completable.complete();
            }
            next = pageInfo.getNextPage();
        }
        return loader.loadPage(next)
                .subscribeOn(schedulers.io())
                .doOnSuccess(new Consumer<Page<T>>() {
                    @Override
                    public void accept(Page<T> page) {
                        onPage(next, page);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        endPaging();
                    }
                })
                .ignoreElement();
    }

    private void onPage(int number, Page<T> page) {
        synchronized (this) {
            if (pageInfo == null || !pageInfo.hasMore() || pageInfo.getNextPage() != number) {
                return;
            }
            if (page.getItems() == null || page.getItems().isEmpty()) {
                endPaging();
                return;
            }
            pageInfo = page.getPageInfo() != null ? page.getPageInfo() : new com.app.api.PageInfo(number, number);
            loadedPages++;
            pages.onNext(page.getItems());
        }
    }

    private synchronized void endPaging() {
        if (pageInfo != null) {
            pageInfo = new com.app.api.PageInfo(pageInfo.getCurrentPage(), pageInfo.getCurrentPage());
        }
    }
}
