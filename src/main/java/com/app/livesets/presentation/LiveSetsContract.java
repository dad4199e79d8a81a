/*
 * The presenter, attached to and detached from a view, refreshes and handles live-set selection.
 * The view shows a paged live-set list, opens an active or published set, or shows loading, empty,
 * no-internet, or server and connection error states with or without retry.
 */
package com.app.livesets.presentation;

import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.LiveSet;
import com.app.livesets.model.PublishedLiveSet;
import com.app.paging.PagedTracks;

public interface LiveSetsContract {
    interface Presenter {
        void attach(View2 view);
        void detach();
        void refresh();
        void selectLiveSet(LiveSet liveSet);
    }

    interface View2 {
        void showNoInternet();

        void openActiveLiveSet (ActiveLiveSet activeLiveSet);

        void openPublishedLiveSet (PublishedLiveSet publishedLiveSet);

        void showLiveSets(PagedTracks<LiveSet> liveSets);

        void showEmptyState();

        void showServerError();

        void showConnectionError();

        void showConnectionErrorWithRetry();

        void showServerErrorWithRetry();

        void showLoading();
    }
}
