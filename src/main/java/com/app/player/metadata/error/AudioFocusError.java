/*
 * Error state for an audio focus failure, keeping the raw focus state int, which the presenter
 * only logs.
 */
package com.app.player.metadata.error;

public class AudioFocusError extends PlaybackStateError {

  private final int audioFocusState;

  public AudioFocusError(int audioFocusState) {

    this.audioFocusState = audioFocusState;
  }

  public int getAudioFocusState() {
    return audioFocusState;
  }

  @Override
  public int getErrorType() {
    return ErrorType.AUDIO_FOCUS;
  }
}
