package com.app.playlist.store;

import b.a.n;

import com.app.playlist.expanded.PlaylistContent;

public interface PlaylistSearchSource {

    /**
     * Both searches match the lowercased text anywhere within the searched column.
     */
    n<PlaylistContent> searchPlaylists(String query);

    n<PlaylistContent> searchTracks(String name);
}
