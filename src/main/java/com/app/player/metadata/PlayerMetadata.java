/*
 * Pairs an optional TrackInfo with a playback state as the metadata half of each update; EMPTY
 * carries no track info.
 */
package com.app.player.metadata;

public class PlayerMetadata {

  public static PlayerMetadata EMPTY = new PlayerMetadata(null);

  private TrackInfo trackInfo;

  public PlayerMetadata(TrackInfo trackInfo) {
    this.trackInfo = trackInfo;
  }

  public TrackInfo getTrackInfo() {
    return trackInfo;
  }

  @Override public String toString() {
    return "PlayerMetadata{" +
        "trackInfo=" + trackInfo +
        '}';
  }
}
