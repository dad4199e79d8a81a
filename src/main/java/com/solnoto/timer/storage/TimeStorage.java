/*
 * Reads and writes one saved int time value.
 */
package com.solnoto.timer.storage;

public interface TimeStorage {

  int getSavedTime();

  void setSavedTime(final int time);
}
