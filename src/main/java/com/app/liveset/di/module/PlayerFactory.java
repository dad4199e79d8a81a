/*
 * Supplies a PreviewPlayerPresenter on each get by reading the current PlayerLoader and
 * EventLogger from their providers and passing them to PlayerModule.providePlayerController.
 */
package com.app.liveset.di.module;

import com.app.analytics.EventLogger;
import com.app.player.core.PlayerLoader;
import com.app.player.preview.PreviewPlayerPresenter;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerFactory implements Factory<PreviewPlayerPresenter> {
  private final PlayerModule module;

  private final Provider<PlayerLoader> controllerProvider;

  private final Provider<EventLogger> liveSetProvider;

  public PlayerFactory(
      PlayerModule module,
      Provider<PlayerLoader> controllerProvider,
      Provider<EventLogger> liveSetProvider) {
    // Asserts only run with assertions enabled; otherwise null arguments are stored and fail later
    // in provide.
    assert module != null;
    this.module = module;
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
    assert liveSetProvider != null;
    this.liveSetProvider = liveSetProvider;
  }

  @Override
  public PreviewPlayerPresenter get() {
    return provide();
  }

  public PreviewPlayerPresenter provide() {
    // A null from the module becomes a NullPointerException with this message instead of being
    // returned. Nothing is cached here, so each call builds a new presenter.
    return Preconditions.checkNotNull(module.providePlayerController(controllerProvider.get(), liveSetProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreviewPlayerPresenter> create(
      PlayerModule module,
      Provider<PlayerLoader> controllerProvider,
      Provider<EventLogger> liveSetProvider) {
    return new PlayerFactory(module, controllerProvider, liveSetProvider);
  }
}
