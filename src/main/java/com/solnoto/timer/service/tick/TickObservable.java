package com.solnoto.timer.service.tick;

import com.solnoto.timer.TimerListener;

/**
 * A tick control whose updates can be observed.
 */
public interface TickObservable extends TickControl, TickReader {

  /**
   * Sets the listener that receives the updates from the timer.
   *
   * @param listener the {@link TimerListener}.
   */
  void setListener(TimerListener listener);
}
