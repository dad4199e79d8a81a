/*
 * Provider methods for the create-playlist graph, called by the factories in this package. The
 * local store is built on the application ContentResolver taken from App.instance, and the
 * repository and presenter are plain constructor calls over their arguments. Each call returns a
 * new object.
 */
package com.app.playlist.di2;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.playlist.PlaylistLocalStore;
import com.app.playlist.PlaylistRepository;
import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistPresenter;
import com.app.playlist.ui2.CreatePlaylistPresenterImpl;
import com.app.playlist.domain.FavoriteManager;

public class PlaylistModule {

  /**
   * App.instance must be set before the first local store is provided, or this dereference throws.
   */
  PlaylistLocalStore provideLocalStore() {
    return new PlaylistLocalStore(
        App.instance.getContentResolver());
  }

  PlaylistRepository provideRepository(PlaylistLocalStore localStore, FavoriteManager service) {
    return new PlaylistRepository(localStore, service);
  }

  CreatePlaylistPresenter providePresenter(PlaylistRepository useCase, EventLogger eventLogger) {
    return new CreatePlaylistPresenterImpl(useCase, eventLogger);
  }
}
