/*
 * Each load call resets the stored result, starts a fresh task and reports its outcome to the
 * LoadCallback. The result is stored only while a callback is attached and only if it is Tracks.
 * The stored value, possibly null, goes to onTracksLoaded with true from onSuccess or false from
 * onFailure. cancel affects only the most recent task, and detach silences all later results and
 * completions.
 */
package com.app.loader.strategy;

import com.app.api.TaskListener;
import com.app.api.TimedTrackListTask;
import com.app.api.counter.Counter;
import com.app.api.counter.TimedCounter;
import com.app.model.Tracks;

/**
 * Contains simple wrapper for Api{@link TimedTrackListTask} loading.
 *
 * @see TimedCounter
 */
public class RemoteTracksStrategy extends LoadStrategy {

  private TimedTrackListTask api;
  private LoadCallback callback;
  private Tracks tracks;

  public RemoteTracksStrategy(LoadCallback callback) {
    this.callback = callback;
  }

  /**
   * load requires a TimedCounter; any other Counter makes the cast at the execute call throw
   * ClassCastException.
   */
  @Override
  public void load(Counter counter) {
    //refresh client controller
    this.tracks = null;
    //refresh api listener
    this.api = new TimedTrackListTask();
    api.setListener(new TaskListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onResult(Object data) {
        if (callback != null)
          if (data instanceof Tracks)
            tracks = (Tracks) data;
      }

      @Override
      public void onFailure() {
        if (callback != null) {
          callback.onTracksLoaded(false, tracks);
        }
      }

      @Override
      public void onSuccess() {
        if (callback != null) {
          callback.onTracksLoaded(true, tracks);
        }
      }
    });
    //execute
    api.execute((TimedCounter) counter);
  }

  @Override
  public void cancel() {
    if (api != null) {
      api.cancel(true);
    }
  }

  @Override
  public void detach() {
    this.callback = null;
  }
}
