package com.app.liveset.state2;

/**
 * @Description: State that contains an {@link Throwable}
 */
public class LiveSetErrorState extends LiveSetState {
  private Throwable cause;
  /**
   * Code 4, published when a load stream error is not an IOException.
   */
  public LiveSetErrorState(Throwable cause) {
    super(4);
    this.cause = cause;
  }
  public Throwable getCause() {
    return cause;
  }
}
