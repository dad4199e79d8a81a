/*
 * Declares the view and presenter roles for a screen that shows one playlist. The view offers
 * progress, error, title, detail and section display, along with track selection, playback and
 * removal. The presenter is started, stopped and given its view through attachView.
 */
package com.app.playlists.contract;

import android.content.Context;

import io.reactivex.Observable;

import com.app.Track;
import com.app.data.Playlist;
import com.app.ui.playlists.PlaylistsView;
import com.app.playlist.expanded.PlaylistContent;

import java.util.List;

public interface PlaylistDetailContract {

    interface View2 {

        void showProgress();

        void hideProgress();

        void notifyChanged();

        void showError(String error);

        void showPlaylistDetails(Playlist playlist);

        void showSections(List<PlaylistContent> sections);

        void showTitle(String title);

        void playTrack(Track track);

        List<Track> getSelectedTracks();

        Context getContext();

        Observable<String> observeTracks();

        void finishSelection();

        void clearSelection();

        void removeTrack(Track track);
    }

    /**
     * It extends PlaylistsView, so a presenter can be passed wherever that type is expected, e.g.
     * to ExpandableSectionAdapter.
     */
    interface Presenter extends PlaylistsView {

        void start2();

        void stop();

        void attachView(View2 view);

        boolean isEditing();
    }

}
