/*
 * Pairs a Track with a TimeRange. Only the track has a getter, so the TimeRange is stored but not
 * exposed here.
 */
package com.app.livesets.model;

import com.app.Track;
import com.app.liveset.model.TimeRange;

public class LiveSetTrackItem {

  private Track track;
  private TimeRange liveSetInfo;

  public LiveSetTrackItem(Track track, TimeRange liveSetInfo) {
    this.track = track;
    this.liveSetInfo = liveSetInfo;
  }

  public Track getTrack() {
    return track;
  }
}
