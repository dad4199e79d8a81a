/*
 * Backs the repository with a playlist data source and a favorite manager.
 */
package com.app.dialog.repository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.data.Playlist;
import com.app.playlist.domain.FavoriteManager;

import java.util.List;

public class PlaylistRepositoryImpl implements PlaylistRepository {

    private PlaylistDataSource source;
    private FavoriteManager trackRepository;

    public PlaylistRepositoryImpl(PlaylistDataSource source, FavoriteManager trackRepository) {
        this.source = source;
        this.trackRepository = trackRepository;
    }

    @Override
    public Single<List<Playlist>> getPlaylists() {
        // Moves subscription to the IO scheduler so the source's work, such as a provider query,
        // runs off the caller's thread; callers choose where to observe.
        return source.getPlaylists().subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> addTrack(Track track, long playListId) {
        // Returns the favorite manager's Single as it is, with no scheduler applied here.
        return trackRepository.isFavorite(track, playListId);
    }
}
