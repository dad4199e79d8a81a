package com.app.liveset.state2;

/**
 * @Description : LiveSet state, identified by a numeric code
 */
public class LiveSetState {

  private int code;

  /**
   * The code never changes. 1 is loading, 2 loaded, 5 retry pending, 6 no connectivity.
   */
  public LiveSetState(int code) {
    this.code = code;
  }
  public int getCode() {
    return code;
  }
}
