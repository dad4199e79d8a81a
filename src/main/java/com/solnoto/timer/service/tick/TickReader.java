package com.solnoto.timer.service.tick;

/**
 * Read access to the current state of the timer.
 */
public interface TickReader {

  /**
   * Checks if the timer is running.
   *
   * @return {@code true} in case that the timer is running, {@code false} otherwise.
   */
  boolean isRunning();

  /**
   * Gets the current state of the timer.
   *
   * @return the elapsed time so far.
   */
  int getElapsed();

  /**
   * The connector starts ticking only when this is above 0.
   */
  int getLimit();
}
