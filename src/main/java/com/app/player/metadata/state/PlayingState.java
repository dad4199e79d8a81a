/*
 * Lazily created single instance reporting PLAYING; the preview presenter treats it as the cue to
 * end its subscription.
 */
package com.app.player.metadata.state;

public class PlayingState implements PlaybackState {
  private static PlayingState instance;

  private PlayingState() {

  }

  public static PlayingState getInstance() {
    if (instance == null) {
      instance = new PlayingState();
    }

    return instance;
  }

  @Override
  public int getStateType() {
    return StateType.PLAYING;
  }

}
