package com.app.dialog.repository;

import b.a.u;

import com.app.Track;
import com.app.data.Playlist;

import java.util.List;

/**
 * Playlist operations used by the dialogs.
 */
public interface PlaylistRepository {

    u<List<Playlist>> getPlaylists();
    u<Boolean> addTrack(Track track, long playListId);

}
