/*
 * Builds paged live-set lists from an ActiveLiveSetRepository for active sets and a LiveSetSource
 * for published ones. Every result is a PagedTracksImpl sharing the same paging source and
 * SchedulerProvider. createPaged uses only the active sets. loadMoreWith puts the active sets
 * ahead of the first published page, and loadNext uses that page alone.
 */
package com.app.livesets.interactor;

import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.LiveSet;
import com.app.livesets.repository.ActiveLiveSetRepository;
import com.app.paging.LiveSetSource;
import com.app.paging.PageInfo;
import com.app.paging.PagedTracks;
import com.app.paging.PagedTracksImpl;
import com.app.paging.PublishedLiveSets;
import com.app.tools.scheduling.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.functions.Function;

public class LiveSetPager {

  private ActiveLiveSetRepository source;
  private LiveSetSource<LiveSet> pagingSource;
  private SchedulerProvider scheduler;

  public LiveSetPager(
      ActiveLiveSetRepository source,
      LiveSetSource<LiveSet> pagingSource,
      SchedulerProvider scheduler) {
    this.source = source;
    this.pagingSource = pagingSource;
    this.scheduler = scheduler;
  }

  public Maybe<List<ActiveLiveSet>> loadActive() {
    return source.loadActiveLiveSets();
  }

  public Maybe<PagedTracks<LiveSet>> createPaged(List<ActiveLiveSet> active) {
    // Maybe.just emits at once without touching the paging source. PageInfo(1, 1) marks the list
    // as page 1 of 1.
    return Maybe.just(new PagedTracksImpl<>(
        pagingSource,
        scheduler,
        new PageInfo(1, 1),
        new ArrayList<>(active) // copy as a list of LiveSet
    ));
  }

  public Maybe<PagedTracks<LiveSet>> loadMoreWith(List<ActiveLiveSet> activeLiveSets) {
    // Always requests page 1, with active sets first and published items after them. For example,
    // 2 active and 10 published sets give a list of 12 carrying the published page info.
    return pagingSource
        .loadPublishedLiveSets(1)
        .map(new Function<PublishedLiveSets<LiveSet>, PagedTracks<LiveSet>>() {
          @Override
          public PagedTracks<LiveSet> apply(PublishedLiveSets<LiveSet> publishedLiveSets)
              throws Exception {
            List<LiveSet> merged = new ArrayList<>(activeLiveSets);
            merged.addAll(publishedLiveSets.getItems());
            return new PagedTracksImpl<>(
                pagingSource,
                scheduler,
                publishedLiveSets.getPageInfo(),
                merged
            );
          }
        });
  }

  public Maybe<PagedTracks<LiveSet>> loadNext() {
    // Like loadMoreWith but without active sets; the page's items are copied into a new list
    // before wrapping.
    return pagingSource.loadPublishedLiveSets(1)
        .map(new Function<PublishedLiveSets<LiveSet>, PagedTracks<LiveSet>>() {
          @Override
          public PagedTracks<LiveSet> apply(PublishedLiveSets<LiveSet> pl) throws Exception {
            List<LiveSet> items = new ArrayList<>(pl.getItems());
            return new PagedTracksImpl<>(pagingSource, scheduler, pl.getPageInfo(), items);
          }
        });
  }
}
