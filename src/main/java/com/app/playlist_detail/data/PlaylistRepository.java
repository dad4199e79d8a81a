/*
 * Contract for playlist storage: finding, inserting, editing and deleting playlist rows, searching
 * a playlist's tracks and listing their ids. It also holds a current playlist and track list,
 * which setPlaylist fills, applyTrackChanges writes back and reset clears.
 */
package com.app.playlist_detail.data;

import io.reactivex.Single;

import com.app.Track;
import com.app.data.PlaylistRecord;
import com.app.data.source.PlaylistUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface PlaylistRepository {
    
    long findPlaylistId(String description);
    
    Single<ArrayList<Track>> searchTracks(String text, long playlistId);
    
    long insertPlaylist(PlaylistRecord playlist);
    
    void updatePlaylistSort(long id, int position);
    
    void updatePlaylistSettings(long id, String name, boolean needDownload);
    
    void deletePlaylist(long playlistId);
    
    void setPlaylist(PlaylistUserInfo info, List<Track> tracks);
    
    void applyTrackChanges(List<Track> tracks);
    
    PlaylistUserInfo getPlaylistUserInfo();
    
    List<Track> getTracks();
    
    Set<Long> getTrackIds(long playlistId);
    
    /**
     * In SqlitePlaylistRepository this clears the held playlist and tracks, after which
     * applyTrackChanges does nothing.
     */
    void reset();
    
}
