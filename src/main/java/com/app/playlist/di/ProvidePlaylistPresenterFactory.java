/*
 * Provider for the playlist presenter. Each get() resolves the repository, backup trigger,
 * navigator and logger providers, in that order, and passes the results to
 * PlaylistModule.providePlaylistPresenter. A null from the module throws NullPointerException.
 */
package com.app.playlist.di;

import com.app.analytics.EventLogger;
import com.app.backup.BackupTrigger;
import com.app.dialog.repository.PlaylistRepository;
import com.app.playlist.ui.PlaylistContract;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePlaylistPresenterFactory implements Factory<PlaylistContract.Presenter> {
  private final PlaylistModule module;

  private final Provider<PlaylistRepository> repository;

  private final Provider<BackupTrigger> backupManager;

  private final Provider<DialogHelper> navigator;

  private final Provider<EventLogger> analytics;

  /**
   * The assertions are skipped when assertions are disabled, which defers a null dependency to a
   * NullPointerException inside get().
   */
  public ProvidePlaylistPresenterFactory(
      PlaylistModule module,
      Provider<PlaylistRepository> repository,
      Provider<BackupTrigger> backupManager,
      Provider<DialogHelper> navigator,
      Provider<EventLogger> analytics) {
    assert module != null;
    this.module = module;
    assert repository != null;
    this.repository = repository;
    assert backupManager != null;
    this.backupManager = backupManager;
    assert navigator != null;
    this.navigator = navigator;
    assert analytics != null;
    this.analytics = analytics;
  }

  @Override
  public PlaylistContract.Presenter get() {
    return providePresenter();
  }

  /**
   * This is the entry point the component uses; it is equivalent to calling the constructor.
   */
  public static Factory<PlaylistContract.Presenter> create(
      PlaylistModule module,
      Provider<PlaylistRepository> repository,
      Provider<BackupTrigger> backupManager,
      Provider<DialogHelper> navigator,
      Provider<EventLogger> analytics) {
    return new ProvidePlaylistPresenterFactory(module, repository, backupManager, navigator, analytics);
  }

  /** Proxies {@link PlaylistModule#providePlaylistPresenter(PlaylistRepository, BackupTrigger, DialogHelper, EventLogger)}. */
  public PlaylistContract.Presenter providePresenter() {
    // Resolving the repository provider also resolves its own favorite-manager and data-source
    // chain, so one presenter request builds every dependency beneath it.
    return Preconditions.checkNotNull(
        module.providePlaylistPresenter(
            repository.get(), backupManager.get(), navigator.get(), analytics.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
