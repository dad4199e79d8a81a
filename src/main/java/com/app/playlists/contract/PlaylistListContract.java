package com.app.playlists.contract;

import com.app.Track;
import com.app.data.Playlist;
import com.app.data.Playlist2;

import java.util.List;

/**
 * Contract between the playlist list screen and its presenter.
 */
public interface PlaylistListContract {

    interface View2 {

        void showPlaylist(Playlist playlist);

        void showAddedTracks(Playlist2 playlist, List<Track> tracks);

        void showProgress();

        /**
         * The view removes by list position, while the presenter deletes by playlist id.
         */
        void removePlaylistAt(int position);

        void showPlaylists(List<Playlist> playlists);

        void hideProgress();

        void showEmpty();

    }

    interface Presenter {

        void attachView(View2 view2);

        void start();

        void stop();

        void refresh();

        void createPlaylist();

        void openPlaylist(Playlist playlist);

        void deletePlaylist(long playlistId);

        void addTracks(Playlist2 playlist, List<Track> selectedTracks);

        /**
         * Takes a listener id and a position; how they relate is left to the presenter.
         */
        void updatePosition(long listenerId, int position);

        void onPlaylistMoved(Playlist playlist, int position);
    }

}
