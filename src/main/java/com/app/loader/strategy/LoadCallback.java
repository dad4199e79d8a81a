package com.app.loader.strategy;

import com.app.model.Tracks;

/**
 * Receives the tracks loaded by a strategy
 */
public interface LoadCallback {
  /**
   * @param isSuccess which of the two completion paths ended the load.
   * @param tracks    loaded tracks, may be null.
   */
  void onTracksLoaded(boolean isSuccess, Tracks tracks);
}
