/*
 * Presenter for the create-playlist dialog, holding the attached view, the optional track and the
 * repository. onCreateClicked strips line breaks from the name, rejects an empty result, creates
 * the playlist on the calling thread and logs an analytics event. It then either reports success
 * or failure and closes, or adds the track in the background. The track result comes back on the
 * main thread, and each view call is guarded because detachView may have cleared the view by then.
 */
package com.app.playlist.ui2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.app.Logger;
import com.app.Tools;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.playlist.PlaylistRepository;
import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistPresenter;
import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistView;

public class CreatePlaylistPresenterImpl implements CreatePlaylistPresenter {

  private CreatePlaylistView view;
  /**
   * Holds the track-add subscription.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  private PlaylistRepository repository;
  private final EventLogger analytics;
  private Track track;

  public CreatePlaylistPresenterImpl(PlaylistRepository repository, EventLogger eventLogger) {
    this.repository = repository;
    this.analytics = eventLogger;
  }

  @Override
  public void attachView(CreatePlaylistView view) {
    this.view = view;
  }

  @Override
  public void detachView() {
    this.view = null;
  }

  @Override
  public void setTrack(Track track) {
    this.track = track;
  }

  @Override
  public void onCancelClicked() {
    if (view != null) {
      view.close();
    }
  }

  @Override
  public void onNameTextChanged() {
    if (view != null) {
      view.hideNameError();
    }
  }

  @Override
  public void onCreateClicked(String playlistName, boolean isNeedDownloadPlaylist) {
    if (view != null) {
      // Only the stripped name is checked and stored. An empty result shows the name error, and
      // nothing is inserted or logged.
      String trimmedName = Tools.stripLineBreaks(playlistName);
      if (!trimmedName.isEmpty()) {
        long playlistId = repository.createPlaylist(trimmedName, isNeedDownloadPlaylist);
        StringCache extra = new StringCache();
        extra.put("playlist_name", trimmedName);
        extra.put("is_need_download_playlist", String.valueOf(isNeedDownloadPlaylist));
        // The create event is logged once a name passes the check, whether or not the insert
        // succeeded.
        analytics.logEvent("create_playlist", extra);
        // The store returns -1 when no row uri came back, so any id of 0 or below counts as
        // failure. An id such as 42 goes on to success or to the track add.
        if (playlistId > 0) {
          if (track != null) {
            // With a track the dialog stays open here; it closes only once the add reports true.
            addTrackToNewPlaylist(track, playlistId, playlistName);
          } else {
            view.showCreateSuccess(trimmedName);
            view.close();
          }
        } else {
          view.showCreateFailure();
          view.close();
        }
      } else {
        view.showNameError();
      }
    }
  }

  /**
   * The add runs on the io scheduler and its result is delivered on the main thread, where view
   * calls are made. Errors are only logged, so the dialog stays open with no message.
   */
  private void addTrackToNewPlaylist(final Track track, long playlistId, final String playlistName) {
    StringCache extra = new StringCache();
    extra.put("playlist_name", playlistName);
    analytics.logEvent("add_to_playlist", extra);
    disposables.add(repository.addTrackToPlaylist(track, playlistId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(added -> onAddTrackResult(track, playlistName, added),
            CreatePlaylistPresenterImpl::logError));
  }

  private void onAddTrackResult(Track track, String playlistName, Boolean added)
      throws Exception {
    if (view != null) {
      // On false the failure toast is shown, but the dialog is not closed.
      if (added) {
        view.showTrackAdded(track.getDisplayName(), playlistName);
        view.close();
      } else {
        view.showTrackAddFailure(track.getDisplayName(), playlistName);
      }
    }
  }

  private static void logError(Throwable t) throws Exception {
    Logger.logException("add to playlist exception", t);
  }
}
