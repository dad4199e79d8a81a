/*
 * Use-case layer for the playlist detail screen: holds and returns the current playlist, saves a
 * changed one as a Completable, searches its tracks, and deletes or resets it.
 */
package com.app.playlist_detail.domain;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.app.Track;
import com.app.data.source.PlaylistUserInfo;

import java.util.ArrayList;
import java.util.List;

public interface PlaylistInteractor {
    
    PlaylistUserInfo getPlaylistUserInfo();
    
    void setPlaylist(PlaylistUserInfo info, List<Track> tracks);
    
    Completable savePlaylist(PlaylistUserInfo info, List<Track> tracks);
    
    Single<ArrayList<Track>> searchTracks(String text, long playlistId);
    
    void deletePlaylist(long playlistId);
    
    void reset();
    
}
