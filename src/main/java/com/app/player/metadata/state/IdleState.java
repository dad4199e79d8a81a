/*
 * Lazily created single instance whose state type is UNKNOWN; the preview presenter maps it to the
 * dialog's play button.
 */
package com.app.player.metadata.state;

public class IdleState implements PlaybackState {
  private static IdleState instance;

  private IdleState() {

  }

  public static IdleState getInstance() {
    if (instance == null) {
      instance = new IdleState();
    }

    return instance;
  }

  @Override
  public int getStateType() {
    return StateType.UNKNOWN;
  }

}
