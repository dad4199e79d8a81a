package com.app.loader.strategy;

import com.app.api.counter.Counter;

/**
 * Strategy that performs loading tracks using a
 * specific counter.
 *
 * Driven by the {@link com.app.loader.PagedTrackLoader}
 */
public abstract class LoadStrategy {

  /**
   * Loads the listed collection
   * @param counter holds offset for load tracks
   */
  public abstract void load(Counter counter);

  /**
   * Cancels the running load
   */
  public abstract void cancel();

  /**
   * Unregisters the target {@link LoadCallback}
   */
  public abstract void detach();
}
