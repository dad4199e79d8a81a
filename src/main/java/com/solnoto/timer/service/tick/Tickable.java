/*
 * Single-method hook that Ticker's TickTask calls once per timer period.
 */
package com.solnoto.timer.service.tick;

interface Tickable {
  void tick();
}
