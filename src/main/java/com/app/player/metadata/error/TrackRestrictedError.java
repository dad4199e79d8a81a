/*
 * Error state for a track that the constraint rules restrict. The presenter checks flag bit 8
 * before bit 2, so flags with both bits set show the player track rather than the link.
 */
package com.app.player.metadata.error;

import com.app.Track;
import com.app.constraints.ConstraintRules;

public class TrackRestrictedError extends PlaybackStateError {
  private int flags;
  private ConstraintRules constraintRules;
  private Track track;

  public TrackRestrictedError(int flags, ConstraintRules constraintRules, Track track) {
    this.flags = flags;
    this.constraintRules = constraintRules;
    this.track = track;
  }

  public int getFlags() {
    return flags;
  }

  public Track getTrack() {
    return track;
  }

  @Override
  public int getErrorType() {
    return ErrorType.ACCESS_RESTRICTED;
  }
}
