/*
 * Contract between the preview view and its presenter. The presenter drives the View through state
 * updates, track, link and error screens, and a loading indicator. The View reports user actions,
 * attach and detach back to the presenter.
 */
package com.app.player.preview;

import com.app.Track;
import com.app.liveset.ui.LoadingListener;

public interface PreviewPlayer {
  interface View {
    void updateState(PreviewPlayerDialog.PreviewPlayerState state);
    void showLiveSetTrack(LoadingListener loadingListener);
    void showPlayerTrack(Track track);
    void showLink(Track track);
    void showError(int message);
    void showLoading();
    void hideLoading();
  }

  interface Presenter {
    void onPlayTrack(Track track, LoadingListener loadingListener);
    void onPlayClicked();
    void onPauseClicked();
    void attachView(View view);
    void onStateChanged(PreviewPlayerDialog.PreviewPlayerState previewPlayerState);
    void onSeekTo(int progress, PreviewPlayerDialog.PreviewPlayerState previewPlayerState);
    void onDetachView();
  }
}
