package net.solnoto.mobile.ui.popup;

import android.content.Context;

import com.app.Track;

/**
 * The track menu (PopupMenu, TrackMenuActivity): the view renders items and opens screens, the
 * presenter decides what each item does for the track.
 */
public interface TrackMenuContract {

    interface TrackMenuView {
        void dismiss();

        void bindTrack(Track track);

        void openTrackDetails(Track track);

        void openArtistTracks(long artistId);

        void openMainScreen(String message);

        void shareTrack(Track track);

        void showLikeButton();

        void showDislikeButton();

        void openTimer();

        void openEqualizer();

        void showNoInternetToast();

        void showAddedToast();

        void showRemovedFromFavoriteToast();

        void showTrackRemovedToast();

        void setShareEnabled(boolean enabled);

        void setAddAndLikeEnabled(boolean enabled);

        void setDownloadEnabled(boolean enabled);

        void setInfoEnabled(boolean enabled);

        void showExplicitShareBlocked();

        void showExplicitAddBlocked();
    }

    interface TrackMenuPresenter {
        void attachView(TrackMenuView view);

        void setTrack(Track track);

        void onDismissed();

        void onAllTracksClicked();

        void onInfoClicked();

        void onAddClicked();

        void onShareClicked();

        void onDownloadOrDeleteClicked(Context context);

        void onEqualizerClicked();

        void onTimerClicked();

        void onLikeClicked();

        void onDislikeClicked();
    }
}
