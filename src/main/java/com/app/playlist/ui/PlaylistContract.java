/*
 * Defines both sides of the add-to-playlist screen: the view that the presenter drives to list
 * playlists, report results and close, and the presenter that the view calls from lifecycle events
 * and clicks.
 */
package com.app.playlist.ui;

import com.app.Track;
import com.app.data.Playlist;

import java.util.List;

public interface PlaylistContract {

    interface View2 {

        void showPlaylists(List<Playlist> playlists);

        void showTrackAdded(String trackName, String playlistName);

        void showTrackExists(String trackName, String playlistName);

        void close();
    }

    interface Presenter {
        void attachView(View2 view);

        void detachView();

        void setTrack(Track track);

        void onPlaylistSelected(Playlist playlist);

        void createPlaylist();

        void cancel();
    }

}
