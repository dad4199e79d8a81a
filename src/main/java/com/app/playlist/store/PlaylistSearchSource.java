/*
 * Contract for searching playlists and tracks by text, each delivering a stream of PlaylistContent
 * items.
 */
package com.app.playlist.store;

import io.reactivex.Observable;

import com.app.playlist.expanded.PlaylistContent;

public interface PlaylistSearchSource {

    Observable<PlaylistContent> searchPlaylists(String query);

    Observable<PlaylistContent> searchTracks(String name);
}
