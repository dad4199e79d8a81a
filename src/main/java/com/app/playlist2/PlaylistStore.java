/*
 * Playlist persistence operations: look up an id by record or name, replace tracks asynchronously
 * given deleted ids, delete, and list track ids.
 */
package com.app.playlist2;

import com.app.Track;
import com.app.data.PlaylistRecord;

import java.util.List;
import java.util.Set;

public interface PlaylistStore {
    long findIdByRecord(PlaylistRecord record);
    long findIdByName(String name);
    io.reactivex.Completable updateTracks(long playlistId, List<Track> playlist, Set<Long> deleted);
    void deletePlaylist(long playlistId);
    Set<Long> getTrackIds(long playlistId);
}
