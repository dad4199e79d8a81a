package com.app.playlist.domain;

import androidx.collection.ArrayMap;

import io.reactivex.Single;

import com.app.Track;

import java.util.List;

/**
 * Both methods write to the playlist. Their Boolean results report whether each insert succeeded,
 * not whether the track was already present.
 */
public interface FavoriteManager {
    /**
     * Adds the {@code track} to the playlist with the given id.
     * @param track {@code Track} to add.
     * @param playlist id of the playlist.
     * @return True if the track was added to the playlist, false otherwise.
     */
    Single<Boolean> isFavorite(Track track, long playlist);

    /**
     * Adds a list of tracks to the given playlist id.
     * @param tracks A list of tracks.
     * @param playlistId Playlist id to add tracks to.
     * @return A map of each track to whether it was added to the playlist.
     */
    Single<ArrayMap<Track, Boolean>> filterFavorites(List<Track> tracks, long playlistId);

}
