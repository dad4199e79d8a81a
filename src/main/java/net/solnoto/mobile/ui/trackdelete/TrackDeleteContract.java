/*
 * Presenter and view pair for the track delete dialog; the view only needs to close itself.
 */
package net.solnoto.mobile.ui.trackdelete;

import com.app.Track;

public interface TrackDeleteContract {

    interface TrackDeletePresenter {

        void attachView(TrackDeleteView view);

        void detachView();

        void setTrack(Track track);

        void confirmDelete();

        void cancel();

    }

    interface TrackDeleteView {
        void close();
    }
}
