package com.app.liveset.chat.transport.model.node.event;

import com.app.liveset.data.LiveSetHolder;
import com.app.liveset.event.Event;

/**
 * Event of kind 2: a vote for a proposed track with the new counts, the voter's id and vote
 * (1 or -1), and the proposal flag from the message's metadata (may be null).
 */
public class TrackVoteEvent implements Event {
  private long trackId;
  private int positive;
  private int negative;
  private int vote;
  private long userId;
  private long timestamp;
  private LiveSetHolder holder;

  public TrackVoteEvent(long trackId, int positive, int negative, int vote, long userId,
      long timestamp, LiveSetHolder holder) {
    this.trackId = trackId;
    this.positive = positive;
    this.negative = negative;
    this.vote = vote;
    this.userId = userId;
    this.timestamp = timestamp;
    this.holder = holder;
  }

  public long getTrackId() {
    return trackId;
  }

  public int getPositive() {
    return positive;
  }

  public int getNegative() {
    return negative;
  }

  public int getVote() {
    return vote;
  }

  public long getUserId() {
    return userId;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public LiveSetHolder getHolder() {
    return holder;
  }

  @Override
  public int getKind() {
    return 2;
  }
}
