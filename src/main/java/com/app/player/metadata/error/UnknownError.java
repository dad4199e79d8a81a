/*
 * Catch-all error state with type DEFAULT, holding the Throwable that the presenter logs as an
 * exception.
 */
package com.app.player.metadata.error;

public class UnknownError extends PlaybackStateError {
  private Throwable throwable;

  public UnknownError(Throwable throwable) {
    this.throwable = throwable;
  }

  public Throwable getThrowable() {
    return throwable;
  }

  @Override
  public int getErrorType() {
    return ErrorType.DEFAULT;
  }
}
