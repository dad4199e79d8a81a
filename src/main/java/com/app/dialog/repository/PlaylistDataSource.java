package com.app.dialog.repository;

import b.a.u;

import com.app.data.Playlist;

import java.util.List;

/**
 * Supplies the playlists that the repository returns.
 */
public interface PlaylistDataSource {

    u<List<Playlist>> getPlaylists();
}
