/*
 * Loads artist content through a new SuggestSearchTask on each load call and hands the result to a
 * SearchCallback. The listener keeps the last ArtistContent delivered to onResult. It passes that
 * value, possibly null, to onArtistLoaded, together with whether the task ended in onSuccess or
 * onFailure. cancel stops only the most recent task, and detach drops the callback so later
 * completions are ignored.
 */
package com.app.loader.strategy;

import com.app.api.SuggestSearchTask;
import com.app.api.TaskListener;
import com.app.api.counter.Counter;
import com.app.api.model.ArtistContent;
import com.app.loader.strategy.callback.SearchCallback;

public class ChartTracksStrategy extends LoadStrategy {

  private SuggestSearchTask api;
  private SearchCallback callback;
  private ArtistContent artist;

  public ChartTracksStrategy(SearchCallback callback) {
    this.callback = callback;
  }

  @Override
  public void load(Counter counter) {
    //refresh client controller
    this.artist = null;
    //refresh api listener
    this.api = new SuggestSearchTask();
    api.setListener(new TaskListener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onResult(Object data) {
        // Results of any other type are ignored. An ArtistContent result is stored even after
        // detach.
        if (data instanceof ArtistContent)
          artist = (ArtistContent) data;
      }

      @Override
      public void onFailure() {
        if (callback != null) {
          callback.onArtistLoaded(false, artist);
        }
      }

      @Override
      public void onSuccess() {
        if (callback != null) {
          callback.onArtistLoaded(true, artist);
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
