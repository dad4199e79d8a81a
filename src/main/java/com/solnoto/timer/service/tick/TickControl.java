package com.solnoto.timer.service.tick;

public interface TickControl {

  /**
   * Starts the timer.
   */
  void startTicking();

  /**
   * Pauses the timer.
   */
  void stopTicking();

  /**
   * Ticker accepts any value. A limit of 0 or less makes the first tick report finished.
   */
  void setLimit(int limit);
}
