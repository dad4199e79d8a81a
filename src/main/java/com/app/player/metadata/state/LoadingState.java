/*
 * Lazily created single instance reporting LOADING. Neither preview presenter switch has a LOADING
 * case, so the dialog ignores this state.
 */
package com.app.player.metadata.state;

public class LoadingState implements PlaybackState {
  private static LoadingState instance;

  private LoadingState() {

  }

  public static LoadingState getInstance() {
    if (instance == null) {
      instance = new LoadingState();
    }

    return instance;
  }

  @Override
  public int getStateType() {
    return StateType.LOADING;
  }

}
