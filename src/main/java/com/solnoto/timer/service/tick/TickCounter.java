package com.solnoto.timer.service.tick;

/**
 * An interface for the timer that can be ticked.
 */
public interface TickCounter extends TickControl, TickReader {

  /**
   * Resets the timer.
   */
  void reset();
}
