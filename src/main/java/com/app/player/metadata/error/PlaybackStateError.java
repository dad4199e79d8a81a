/*
 * Base class of the error states. getStateType is fixed to ERROR, and each subclass picks the
 * ErrorType code that the presenter switches on before casting to that subclass.
 */
package com.app.player.metadata.error;

import com.app.player.metadata.state.PlaybackState;

public abstract class PlaybackStateError implements PlaybackState {

  public abstract int getErrorType();

  @Override public String toString() {
    return "PlaybackStateError{" +
        "errorType=" + getErrorType() +
        '}';
  }

  public interface ErrorType {
    int DEFAULT = 0;
    int INTERNAL_PLAYBACK = 1;
    int ACCESS_RESTRICTED = 2;
    int LINK_ERROR = 3;
    int AUDIO_FOCUS = 4;
  }

  @Override
  public int getStateType() {
    return StateType.ERROR;
  }
}
