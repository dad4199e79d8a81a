package com.app.liveset.state2;

/**
 * State published once the retries are exhausted, with the last error.
 */
public class LiveSetFailedState extends LiveSetState {
  private Throwable cause;
  /**
   * Code 7, published only once retryCount has reached 5.
   */
  public LiveSetFailedState(Throwable cause) {
    super(7);
    this.cause = cause;
  }
  public Throwable getCause() {
    return cause;
  }
}
