package com.app.data;

/**
 * The link TrackDatabaseHelper writes when it saves a track to a playlist: the same row of
 * track_playlist, appended at the end of the playlist.
 */
public class PlaylistTrackRecord extends TrackPlaylistRecord {

    public PlaylistTrackRecord(long trackId, long playlistId) {
        super(trackId, playlistId);
    }
}
