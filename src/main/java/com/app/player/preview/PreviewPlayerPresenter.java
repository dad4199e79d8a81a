/*
 * Drives the preview dialog from the PlayerController. onPlayTrack combines the controller's state
 * and metadata streams into pairs, treats the first pair as the loading outcome and each pair as a
 * UI update, and handles them on the main thread. Results that arrive with no view attached are
 * parked and replayed through resultSubject when a view attaches. stopPlayback ends the current
 * subscription and shows loading; it runs before each new track, on PLAYING, and for every error.
 */
package com.app.player.preview;

import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import com.app.Logger;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.api.ErrorMapper;
import com.app.liveset.ui.LoadingListener;
import com.app.player.core.PlayerController;
import com.app.player.metadata.PlayerMetadata;
import com.app.player.metadata.TrackInfo;
import com.app.player.metadata.error.AudioFocusError;
import com.app.player.metadata.error.LinkError;
import com.app.player.metadata.error.PlaybackStateError;
import com.app.player.metadata.error.PlayerError;
import com.app.player.metadata.error.TrackRestrictedError;
import com.app.player.metadata.error.UnknownError;
import com.app.player.metadata.state.PlaybackState;
import com.app.player.preview.PreviewPlayerDialog.PreviewPlayerState;
import com.rumuz.app.R;

@SuppressWarnings("WeakerAccess")
public class PreviewPlayerPresenter implements PreviewPlayer.Presenter {
  private static final String TAG = PreviewPlayerPresenter.class.getSimpleName();
  private Disposable playerDisposable;
  /**
   * The latest result seen while the view was null; only the most recent is kept, and each new one
   * overwrites it.
   */
  private Pair<PlaybackState, PlayerMetadata> pendingResult;
  private PlayerController playerController;
  private PreviewPlayer.View view;
  private EventLogger statisticsSender;
  /**
   * Re-injects a parked result into the merged stream; one subject lives as long as the presenter,
   * and each new subscription listens to it.
   */
  private PublishSubject<Pair<PlaybackState, PlayerMetadata>> resultSubject = PublishSubject.create();

  public PreviewPlayerPresenter(PlayerController playerController,
      EventLogger statisticsSender) {
    this.playerController = playerController;
    this.statisticsSender = statisticsSender;
  }

  @Override
  public void onPlayClicked() {
    playerController.reset();
    stopPlayback();
  }

  @Override
  public void onPauseClicked() {
    playerController.pause();
  }

  @Override
  public void onPlayTrack(Track track, LoadingListener loadingListener) {
    stopPlayback();

    // combineLatest waits until both streams have emitted once, then emits on every change of
    // either. share() lets the two branches below use one upstream subscription.
    final Observable<Pair<PlaybackState, PlayerMetadata>> resultObservable =
        Observable.combineLatest(playerController.observePlaybackState(), playerController
                .observeMetadata(),
            (x, y) -> createPair(x, y))
            .share();

    // The first pair runs handleLoadingResult and then continues to handleResult; later pairs skip
    // the loading step. Disposing this one subscription stops all three sources.
    playerDisposable = Observable.merge(
        resultObservable.take(1).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(loadingResult -> handleLoadingResult(loadingListener, track, loadingResult)),
        resultObservable.skip(1),
        resultSubject)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::handleResult);

    playerController.playTrack(track);
  }

  @Override
  public void attachView(PreviewPlayer.View view) {
    this.view = view;

    // A parked result is replayed only while a track subscription is live, and it is cleared
    // either way, so it is never replayed twice.
    if (pendingResult != null && playerDisposable != null && !playerDisposable.isDisposed()) {
      resultSubject.onNext(pendingResult);
    }

    pendingResult = null;
  }

  @Override
  public void onStateChanged(PreviewPlayerState previewPlayerState) {
    if (previewPlayerState != null) {
      // Case 0 (play button shown) resumes and case 1 (pause button shown) stops; state 2 does
      // nothing.
      switch (previewPlayerState.getPlaybackState()) {
        case 0:
          playerController.resume();
          break;
        case 1:
          playerController.stop();
          break;
      }
    }
  }

  @Override
  public void onSeekTo(int progress, PreviewPlayerState previewPlayerState) {
    if (previewPlayerState != null) {
      // Divides before multiplying, so the remainder is dropped: a 12345 ms track at 100 percent
      // seeks to 123 * 100 = 12300 ms.
      int time = (int) ((previewPlayerState.getMaxTimeMills() / 100L) * progress);
      playerController.seekTo(time);
    }
  }

  @Override
  public void onDetachView() {
    // Stops the controller but keeps the subscription; later results are parked in pendingResult
    // until a view attaches.
    playerController.stop();
    view = null;
  }

  private static Pair<PlaybackState, PlayerMetadata> createPair(PlaybackState x, PlayerMetadata y) throws Exception {
    return new Pair<>(x, y);
  }

  /**
   * Acts only on the first pair. ERROR uses the track's media id, STOPPED shows the live set
   * track, and PLAYING ends the subscription. Without a view, ERROR and STOPPED are skipped here.
   */
  @SuppressWarnings("unchecked") private void handleLoadingResult(LoadingListener loadingListener,
      Track track, Pair<PlaybackState, PlayerMetadata> loadingResult)
      throws Exception {
    final PlaybackState state = loadingResult.first;

    switch (state.getStateType()) {

      case PlaybackState.StateType.ERROR:
        if (view != null) {
          handleError(track
              .getMediaId(), ((PlaybackStateError) state), view);
        }
        break;

      case PlaybackState.StateType.STOPPED:
        if (view != null) {
          view.showLiveSetTrack(loadingListener);
        }
        break;
      case PlaybackState.StateType.PLAYING:
        stopPlayback();
        break;

    }
  }

  /**
   * With no view attached, the result is parked rather than dropped; LOADING has no case and is
   * ignored.
   */
  private void handleResult(Pair<PlaybackState, PlayerMetadata> result) {
    if (view != null) {
      final PlaybackState state = result.first;
      TrackInfo trackInfo = result.second
          .getTrackInfo();

      // dialog states: 0 shows play, 1 shows pause, 2 shows progress
      switch (state.getStateType()) {
        case PlaybackState.StateType.PLAYING:
          stopPlayback();
          break;
        case PlaybackState.StateType.PREPARING:
          sendState(trackInfo, 1, view);
          break;
        case PlaybackState.StateType.STOPPED:
          sendState(trackInfo, 2, view);
          break;
        case PlaybackState.StateType.UNKNOWN:
          sendState(trackInfo, 0, view);
          break;
        case PlaybackState.StateType.ERROR:
          handleError(trackInfo != null ? Long.parseLong(trackInfo.getTrackId() + "") : -1, ((PlaybackStateError) state), view);
          break;
      }
    } else {
      pendingResult = result;
    }
  }

  private void sendState(TrackInfo trackInfo, int state,
      PreviewPlayer.View view) {
    // Without track info, the dialog gets empty texts and -1 times, which PreviewPlayerState turns
    // into progress 0.
    view.updateState(
        trackInfo != null ? new PreviewPlayerState(trackInfo
            .getName(),
            trackInfo
                .getArtist(), trackInfo
            .getCurrentProgressInMilliseconds(), trackInfo
            .getDurationInMilliseconds(), state)
            : new PreviewPlayerState("", "", -1, -1, state)
    );
  }

  private void handleError(long mediaId, PlaybackStateError err, PreviewPlayer.View view) {
    // Every error first ends the subscription and shows loading, so no further results arrive
    // after the first error.
    stopPlayback();

    switch (err.getErrorType()) {
      case PlaybackStateError.ErrorType.INTERNAL_PLAYBACK:
        PlayerError playerErr = (PlayerError) err;

        Logger.logDebug(TAG,
            "internal preview player error with code: " + playerErr.getErrorCode());
        final int errorCode = playerErr.getErrorCode();
        if (errorCode == 4
            && mediaId != -1) {
          final StringCache logParams = new StringCache();
          logParams.put("id", String.valueOf(mediaId));
          statisticsSender.logEvent("incorrect_file_format", logParams);
        }
        view.showError(ErrorMapper.getErrorRes(errorCode));
        break;
      case PlaybackStateError.ErrorType.ACCESS_RESTRICTED:
        TrackRestrictedError accessRestrictedError =
            (TrackRestrictedError) err;

        Track track = accessRestrictedError.getTrack();
        int flags = accessRestrictedError
            .getFlags();
        // Bit 8 wins over bit 2. Flags 10 shows the player track and flags 2 shows the link. Flags
        // 0 only hides the loading that stopPlayback just showed.
        if ((flags & 8) == 8) {
          view.showPlayerTrack(track);
        } else if ((flags & 2) == 2) {
          view.showLink(track);
        } else {
          view.hideLoading();
        }
        break;
      case PlaybackStateError.ErrorType.LINK_ERROR:
        LinkError linkError = (LinkError) err;

        Logger.logDebug(TAG, "preview player get link error");
        // The link error code goes to showError unchanged, so it must already be a message value
        // that the view accepts.
        view.showError(linkError.getLinkErrorCode());
        break;
      case PlaybackStateError.ErrorType.AUDIO_FOCUS:
        AudioFocusError audioFocusError =
            (AudioFocusError) err;

        Logger.logDebug(TAG,
            "audio focus error in preview player. AF state: " + audioFocusError.getAudioFocusState());
        view.showError(R.string.unknowm_error);
        break;
      case PlaybackStateError.ErrorType.DEFAULT:
        UnknownError unknownError = (UnknownError) err;

        Logger.logExceptionWithMessage(TAG, "preview player unknown error",
            unknownError.getThrowable());
        view.showError(R.string.unknowm_error);
        break;

    }
  }

  private void stopPlayback() {
    if (playerDisposable != null)
      playerDisposable.dispose();
    if (view != null)
      view.showLoading();
  }
}
