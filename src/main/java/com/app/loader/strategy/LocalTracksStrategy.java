package com.app.loader.strategy;

import android.content.Context;

import com.app.Track;
import com.app.api.counter.Counter;
import com.app.api.counter.ExtendedCounter;
import com.app.db.LocalTrackDatabase;
import com.app.model.Tracks;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the local database collection to the callback
 */
public class LocalTracksStrategy extends LoadStrategy {

  private LocalTrackDatabase database;
  private LoadCallback callback;

  public LocalTracksStrategy(Context context,
                             LoadCallback callback) {
    this.database = new LocalTrackDatabase();
    this.callback = callback;
  }

  /**
   * Runs synchronously on the calling thread. The counter must be an ExtendedCounter, and a null
   * primary label loads every track.
   */
  @Override
  public void load(Counter counter) {
    if (callback != null) {
      ExtendedCounter c = (ExtendedCounter) counter;
      //Retrieve database cursor
      LocalTrackDatabase.TrackCursor cursor;
      if (c.getPrimaryLabel() != null) {
        cursor = database.queryByLabel(c.getPrimaryLabel());
      } else {
        cursor = database.queryAll();
      }
      //copy tracks from cursor
      List<Track> tracks = new ArrayList<>();
      // The cursor is copied fully into a list so it can be closed before the callback runs.
      if (cursor.moveToFirst()) {
        do {
          Track track = cursor.getTrack();
          tracks.add(track);
        } while (cursor.moveToNext());
      }
      //Close cursor
      cursor.close();

      //Pass loaded tracks to the callback
      callback.onTracksLoaded(true, new Tracks(tracks, null));
    }
  }

  public void cancel() {
    //Nothing to cancel: loading runs synchronously
  }

  public void detach() {
    this.callback = null;
  }
}
