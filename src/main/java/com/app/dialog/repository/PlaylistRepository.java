/*
 * Gives access to playlists and a per-playlist track operation, both as RxJava Singles.
 */
package com.app.dialog.repository;

import io.reactivex.Single;

import com.app.Track;
import com.app.data.Playlist;

import java.util.List;

public interface PlaylistRepository {

    Single<List<Playlist>> getPlaylists();
    Single<Boolean> addTrack(Track track, long playListId);

}
