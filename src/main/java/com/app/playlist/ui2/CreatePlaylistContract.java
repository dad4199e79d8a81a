/*
 * Contract between the create-playlist dialog and its presenter. The view forwards clicks and text
 * edits to the presenter, and the presenter answers through the view's show, hide and close calls.
 */
package com.app.playlist.ui2;

import com.app.Track;

public interface CreatePlaylistContract {

  interface CreatePlaylistPresenter {
    void attachView(CreatePlaylistView view);

    void detachView();

    void onCancelClicked();

    /**
     * playlistName arrives raw from the text field, and the presenter does its own stripping and
     * empty check.
     */
    void onCreateClicked(String playlistName, boolean isNeedDownloadPlaylist);

    void onNameTextChanged();

    void setTrack(Track track);
  }

  interface CreatePlaylistView {

    void showNameError();

    void hideNameError();

    void showCreateSuccess(String playlistName);

    void showCreateFailure();

    void showTrackAdded(String trackTitle, String playlistName);

    void showTrackAddFailure(String trackTitle, String playlistName);

    void close();
  }
}
