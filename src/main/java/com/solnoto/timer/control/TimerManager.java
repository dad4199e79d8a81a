package com.solnoto.timer.control;

/**
 * An interface to access Timer control functions.
 */
public interface TimerManager extends TimerControl, TimerLauncher {

  /**
   * Release the timer.
   */
  void release();
}
