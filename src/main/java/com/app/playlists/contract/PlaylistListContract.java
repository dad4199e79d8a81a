/*
 * Declares the view and presenter roles for the list of playlists. The presenter is attached to a
 * view, loads playlists and handles clicks, removal, creation and reordering. The view shows
 * playlists, their tracks, a loading state, a placeholder or a removed position.
 */
package com.app.playlists.contract;

import com.app.Track;
import com.app.data.Playlist;
import com.app.data.Playlist2;

import java.util.List;

public interface PlaylistListContract {

    interface View2 {

        void showPlaylist(Playlist playlist);

        void showTracks(Playlist2 playlist, List<Track> tracks);

        void showLoading();

        /**
         * The position argument lets the view remove a single row rather than reload the whole
         * list.
         */
        void onPlaylistRemoved(int position);

        void showPlaylists(List<Playlist> playlists);

        void hideLoading();

        void showPlaceholder();

    }

    interface Presenter {

        void attachView(View2 view2);

        void loadPlaylists();

        void detachView();

        void onResume();

        void onDestroy();

        void onPlaylistClicked(Playlist playlist);

        void removePlaylist(long playlistId);

        void createPlaylist(Playlist2 playlist, List<Track> selectedTracks);

        void moveTrack(long listenerId, int position);

        void onPlaylistMoved(Playlist playlist, int position);
    }

}
