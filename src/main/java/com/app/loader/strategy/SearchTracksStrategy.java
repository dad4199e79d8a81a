/*
 * Searches tracks through a new SearchTrackListTask on each load call and reports them to a
 * LoadCallback. Any Tracks result is stored, even after detach, and that value, null if nothing
 * arrived, goes to onTracksLoaded with true from onSuccess or false from onFailure. cancel stops
 * only the latest task, and after detach completions no longer reach a callback.
 */
package com.app.loader.strategy;

import com.app.api.SearchTrackListTask;
import com.app.api.TaskListener;
import com.app.api.counter.Counter;
import com.app.model.Tracks;

public class SearchTracksStrategy extends LoadStrategy {

  private SearchTrackListTask api;
  private LoadCallback callback;
  private Tracks tracks;

  public SearchTracksStrategy(LoadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void load(Counter counter) {
    //refresh client controller
    this.tracks = null;
    //refresh api listener
    this.api = new SearchTrackListTask();
    api.setListener(new TaskListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onResult(Object data) {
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
