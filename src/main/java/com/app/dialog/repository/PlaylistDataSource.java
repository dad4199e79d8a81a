/*
 * Source of the playlists, delivered once through an RxJava Single.
 */
package com.app.dialog.repository;

import io.reactivex.Single;

import com.app.data.Playlist;

import java.util.List;

public interface PlaylistDataSource {

    Single<List<Playlist>> getPlaylists();
}
