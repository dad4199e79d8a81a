/*
 * Snapshot of one track's id, names and playback position, used by the preview presenter to build
 * dialog state; both times are in milliseconds.
 */
package com.app.player.metadata;

public class TrackInfo {
  private long trackId;
  private String artist;
  private String name;
  private long currentProgressInMilliseconds;
  private long durationInMilliseconds;

  /**
   * Values are stored exactly as given, with no checks. PreviewPlayerState derives a percentage
   * from the last two, so 30000 of 120000 gives 25.
   */
  public TrackInfo(long trackId, String artist, String name,
      long currentProgressInMilliseconds, long durationInMilliseconds) {
    this.trackId = trackId;
    this.artist = artist;
    this.name = name;
    this.currentProgressInMilliseconds = currentProgressInMilliseconds;
    this.durationInMilliseconds = durationInMilliseconds;
  }

  public String getArtist() {
    return artist;
  }

  public String getName() {
    return name;
  }

  public long getTrackId() {
    return trackId;
  }

  public long getCurrentProgressInMilliseconds() {
    return currentProgressInMilliseconds;
  }

  public long getDurationInMilliseconds() {
    return durationInMilliseconds;
  }

  @Override public String toString() {
    return "TrackInfo{" +
        "trackId=" + trackId +
        ", artist='" + artist + '\'' +
        ", name='" + name + '\'' +
        ", currentProgressInMilliseconds=" + currentProgressInMilliseconds +
        ", durationInMilliseconds=" + durationInMilliseconds +
        '}';
  }
}
