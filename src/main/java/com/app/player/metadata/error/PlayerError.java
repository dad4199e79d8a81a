/*
 * Error state for internal playback failures; ErrorMapper maps its code to a message.
 */
package com.app.player.metadata.error;

public class PlayerError extends PlaybackStateError {

  private int errorCode;

  public PlayerError(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public int getErrorType() {
    return ErrorType.INTERNAL_PLAYBACK;
  }
}
