package com.app.playlist_detail.domain;

import b.a.a_2;
import b.a.u;

import com.app.Track;
import com.app.data.source.PlaylistUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations behind the playlist detail screen: edit state, saving, search within a playlist and
 * deletion.
 */
public interface PlaylistInteractor {
    
    PlaylistUserInfo getPlaylistUserInfo();
    
    void setPlaylist(PlaylistUserInfo info, List<Track> tracks);
    
    a_2 savePlaylist(PlaylistUserInfo info, List<Track> tracks);
    
    u<ArrayList<Track>> searchTracks(String text, long playlistId);
    
    void deletePlaylist(long playlistId);
    
    void reset();
    
}
