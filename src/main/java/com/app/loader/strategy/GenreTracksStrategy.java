/*
 * Loads chart track lists through a new ChartTrackListTask on each load call and reports them to a
 * LoadCallback. A result is stored only while a callback is attached and only if it is Tracks. The
 * stored value, null when nothing arrived, goes to onTracksLoaded with true from onSuccess or
 * false from onFailure. cancel targets only the latest task, and after detach both results and
 * completions are dropped.
 */
package com.app.loader.strategy;

import com.app.api.ChartTrackListTask;
import com.app.api.TaskListener;
import com.app.api.counter.Counter;
import com.app.model.Tracks;

public class GenreTracksStrategy extends LoadStrategy {

  private ChartTrackListTask api;
  private LoadCallback callback;
  private Tracks tracks;

  public GenreTracksStrategy(LoadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void load(Counter counter) {
    //refresh client controller
    this.tracks = null;
    //refresh api listener
    this.api = new ChartTrackListTask();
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
    api.execute(counter);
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
