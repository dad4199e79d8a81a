/*
 * Adapts PlaylistModule.providePlaylistDataSource to a Provider. Each get() resolves the context
 * provider and calls the module again, so each call returns whatever the module builds. A null
 * result throws NullPointerException with the given message.
 */
package com.app.playlist.di;

import android.content.Context;

import com.app.dialog.repository.PlaylistDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePlaylistDataSourceFactory implements Factory<PlaylistDataSource> {
  private final PlaylistModule module;

  private final Provider<Context> context;

  /**
   * The assertions run only when JVM assertions are enabled. Otherwise a null is stored and fails
   * later, at get().
   */
  public ProvidePlaylistDataSourceFactory(PlaylistModule module, Provider<Context> context) {
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
  }

  @Override
  public PlaylistDataSource get() {
    return provideDataSource();
  }

  public static Factory<PlaylistDataSource> create(PlaylistModule module, Provider<Context> context) {
    return new ProvidePlaylistDataSourceFactory(module, context);
  }

  /** Proxies {@link PlaylistModule#providePlaylistDataSource(Context)}. */
  public PlaylistDataSource provideDataSource() {
    return Preconditions.checkNotNull(
        module.providePlaylistDataSource(context.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
