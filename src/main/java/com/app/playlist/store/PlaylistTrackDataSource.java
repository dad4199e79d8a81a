/*
 * Contract for adding tracks to a playlist and for reading whether a playlist needs downloading,
 * each answered asynchronously through RxJava.
 */
package com.app.playlist.store;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.app.Track;
import com.app.tools.Pair2;

import java.util.List;

public interface PlaylistTrackDataSource {

    Observable<Pair2<Track, Boolean>> insertTracksIntoPlaylist(List<Track> tracks, long playlistId);

    Single<Boolean> needsDownload(long playlistId);

    Single<Boolean> addTrackToPlaylist(Track track, long playlistId);
}
