/*
 * Error state for a link failure; the presenter passes its code straight to View.showError as the
 * message value.
 */
package com.app.player.metadata.error;

public class LinkError extends PlaybackStateError {
  private int linkErrorCode;

  public LinkError(int linkErrorCode) {
    this.linkErrorCode = linkErrorCode;
  }

  public int getLinkErrorCode() {
    return linkErrorCode;
  }

  @Override
  public int getErrorType() {
    return ErrorType.LINK_ERROR;
  }
}
