package com.app.liveset.chat.transport.model.node.event;

import com.app.liveset.event.Event;

/**
 * Event of kind 3: a proposed track removed from the live set at the given time.
 */
public class TrackDeletedEvent implements Event {
  private long trackId;
  private long timestamp;

  public TrackDeletedEvent(long trackId, long timestamp) {
    this.trackId = trackId;
    this.timestamp = timestamp;
  }

  public long getTrackId() {
    return trackId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public int getKind() {
    return 3;
  }
}
