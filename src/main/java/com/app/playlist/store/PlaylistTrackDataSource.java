package com.app.playlist.store;

import b.a.n;
import b.a.u;

import com.app.Track;
import com.app.tools.Pair2;

import java.util.List;

/**
 * Each emitted pair holds a track and whether a new link to the playlist was created for it.
 */
public interface PlaylistTrackDataSource {

    n<Pair2<Track, Boolean>> insertTracksIntoPlaylist(List<Track> tracks, long playlistId);

    u<Boolean> needsDownload(long playlistId);

    u<Boolean> addTrackToPlaylist(Track track, long playlistId);
}
