/*
 * Thin layer used by the create-playlist presenter: playlist creation goes to PlaylistLocalStore
 * and the track step goes to FavoriteManager, with no logic of its own.
 */
package com.app.playlist;

import io.reactivex.Single;

import com.app.Track;
import com.app.playlist.domain.FavoriteManager;

public class PlaylistRepository {

  private FavoriteManager trackService;
  private PlaylistLocalStore createPlaylist;

  public PlaylistRepository(PlaylistLocalStore localStore, FavoriteManager trackService) {
    this.createPlaylist = localStore;
    this.trackService = trackService;
  }

  public long createPlaylist(String name, boolean isNeedDownloadPlaylist) {
    return createPlaylist.insertPlaylist(name, isNeedDownloadPlaylist);
  }

  /**
   * Returns FavoriteManager.isFavorite for this track and playlist id unchanged; the presenter
   * reads a true value as the track having been added.
   */
  public Single<Boolean> addTrackToPlaylist(final Track track, final long playlistId) {
    return trackService.isFavorite(track, playlistId);
  }
}
