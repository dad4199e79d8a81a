/*
 * The presenter loads a live set's tracks by id for an attached view, which shows the tracks,
 * their count and size, or a loading, no-internet, empty or error state.
 */
package com.app.livesets.presentation;

import com.app.livesets.model.LiveSetTrackItem;

import java.util.List;

public interface LiveSetDetailContract {
    interface Presenter{
        void loadTracks(long startLiveSetId);
        void attach(View2 view);
        void detach();
    }

    interface View2 {
        void showTracks(List<LiveSetTrackItem> trackItems);
        void showTracksCount(String tracksCount);
        void showTracksSize(String tracksSize);
        void showLoading();
        void showNoInternet();
        void showEmpty();
        void showError();
    }
}
