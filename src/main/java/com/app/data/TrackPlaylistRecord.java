package com.app.data;

/**
 * A row of track_playlist: a track (its tracks row id) in a playlist. A position of -1 means "not
 * set": the provider then appends the track after the playlist's last one.
 */
public class TrackPlaylistRecord {

    private final long trackId;
    private final long playlistId;
    private final long position;

    public TrackPlaylistRecord(long trackId, long playlistId) {
        this(trackId, playlistId, -1L);
    }

    public TrackPlaylistRecord(long trackId, long playlistId, long position) {
        this.trackId = trackId;
        this.playlistId = playlistId;
        this.position = position;
    }

    public long getTrackId() {
        return trackId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public long getPosition() {
        return position;
    }
}
