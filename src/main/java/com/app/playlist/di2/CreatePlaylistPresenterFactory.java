/*
 * Dagger factory that builds a CreatePlaylistPresenter by taking a PlaylistRepository and an
 * EventLogger from their providers and passing them to PlaylistModule.providePresenter. Each get()
 * asks both providers again and calls the module again, so every call yields a new presenter.
 */
package com.app.playlist.di2;

import com.app.analytics.EventLogger;
import com.app.playlist.PlaylistRepository;
import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CreatePlaylistPresenterFactory implements Factory<CreatePlaylistPresenter> {
  private final PlaylistModule module;
  private final Provider<PlaylistRepository> repositoryProvider;
  private final Provider<EventLogger> eventLoggerProvider;

  public CreatePlaylistPresenterFactory(
      PlaylistModule module,
      Provider<PlaylistRepository> repositoryProvider,
      Provider<EventLogger> eventLoggerProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null argument is stored
    // and fails later inside get().
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public CreatePlaylistPresenter get() {
    // checkNotNull turns a null from the module into a NullPointerException with this message,
    // instead of handing null to the dialog.
    return Preconditions.checkNotNull(
        module.providePresenter(repositoryProvider.get(), eventLoggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CreatePlaylistPresenter> create(
      PlaylistModule module,
      Provider<PlaylistRepository> repositoryProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new CreatePlaylistPresenterFactory(module, repositoryProvider, eventLoggerProvider);
  }
}
