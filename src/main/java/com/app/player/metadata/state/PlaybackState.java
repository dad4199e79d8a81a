/*
 * Common player state type; callers switch on the StateType int rather than on the class.
 */
package com.app.player.metadata.state;

public interface PlaybackState {
  interface StateType {
    int UNKNOWN = 0;
    int PLAYING = 1;
    int PREPARING = 2;
    int STOPPED = 3;
    int ERROR = 4;
    int LOADING = 5;
  }

  int getStateType();
}
