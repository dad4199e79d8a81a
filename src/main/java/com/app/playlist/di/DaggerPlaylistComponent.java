/*
 * Builds the object graph for the add-to-playlist dialog. initialize creates a chain of providers
 * in which each factory receives the providers it depends on, and the chain ends in a members
 * injector that sets a presenter on a PlaylistDialog. The Builder collects four modules. build
 * creates a default ServiceModule and PlaylistModule when they are unset, but throws when the
 * ContextHolder or ProviderModule was never supplied. Each inject call asks the presenter provider
 * for a presenter, and that provider resolves its own dependencies in turn.
 */
package com.app.playlist.di;

import android.content.Context;

import com.app.analytics.EventLogger;
import com.app.provider.module.CompositeProviderFactory;
import com.app.provider.module.ProviderModule;
import com.app.provider.module.ProvidersArrayFactory;
import com.app.backup.BackupTrigger;
import com.app.di.providers.ContextFactory;
import com.app.di.providers.ContextHolder;
import com.app.playlist.domain.FavoriteManager;
import com.app.injection.module.BackupManagerFactory;
import com.app.injection.module.ManagerFactory;
import com.app.injection.module.ServiceModule;
import com.app.dialog.repository.PlaylistDataSource;
import com.app.dialog.repository.PlaylistRepository;
import com.app.playlist.ui.PlaylistContract;
import com.app.playlist.ui.PlaylistDialog;
import com.app.playlist.ui.PlaylistDialogMembersInjector;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerPlaylistComponent implements PlaylistComponent {
  private Provider<FavoriteManager> favoriteManagerProvider;

  private Provider<Context> contextProvider;

  private Provider<PlaylistDataSource> providePlaylistDataSourceProvider;

  private Provider<PlaylistRepository> providePlaylistRepositoryProvider;

  private Provider<BackupTrigger> backupManagerProvider;

  private Provider<DialogHelper> provideUiNavigatorProvider;

  private Provider<EventLogger[]> providersArrayProvider;

  private Provider<EventLogger> analyticsProvider;

  private Provider<PlaylistContract.Presenter> providePlaylistPresenterProvider;

  private MembersInjector<PlaylistDialog> playlistDialogMembersInjector;

  /**
   * The builder has already been validated by build, so initialize can read its modules directly.
   */
  private DaggerPlaylistComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider must be assigned before it is passed to a factory that
   * depends on it. For example, contextProvider comes before the data source factory, and the data
   * source factory comes before the repository factory. Reordering would pass null, which the
   * factory assertions catch only when assertions are enabled.
   */
  private void initialize(final Builder builder) {
    this.favoriteManagerProvider = ManagerFactory.create(builder.repositoryModule);
    this.contextProvider = ContextFactory.create(builder.storageModule);
    this.providePlaylistDataSourceProvider =
        ProvidePlaylistDataSourceFactory.create(builder.playlistModule, contextProvider);
    this.providePlaylistRepositoryProvider =
        ProvidePlaylistRepositoryFactory.create(
            builder.playlistModule,
            favoriteManagerProvider,
            providePlaylistDataSourceProvider);
    // The same repositoryModule supplies both the favorite manager and the backup trigger.
    this.backupManagerProvider = BackupManagerFactory.create(builder.repositoryModule);
    this.provideUiNavigatorProvider = ProvideUiNavigatorFactory.create(builder.playlistModule);
    this.providersArrayProvider = ProvidersArrayFactory.create(builder.dataModule);
    // The single EventLogger is built from the array provider of the same dataModule, so the array
    // provider must exist first.
    this.analyticsProvider = CompositeProviderFactory.create(builder.dataModule, providersArrayProvider);
    this.providePlaylistPresenterProvider =
        ProvidePlaylistPresenterFactory.create(
            builder.playlistModule,
            providePlaylistRepositoryProvider,
            backupManagerProvider,
            provideUiNavigatorProvider,
            analyticsProvider);
    this.playlistDialogMembersInjector =
        PlaylistDialogMembersInjector.create(providePlaylistPresenterProvider);
  }

  /**
   * Delegates to the members injector, which sets the dialog's presenter from a fresh get() on the
   * presenter provider.
   */
  @Override
  public void inject(PlaylistDialog playlistDialog) {
    playlistDialogMembersInjector.injectMembers(playlistDialog);
  }

  public static final class Builder {
    private ServiceModule repositoryModule;

    private ContextHolder storageModule;

    private PlaylistModule playlistModule;

    private ProviderModule dataModule;

    private Builder() {}

    /**
     * Only ServiceModule and PlaylistModule have defaults. ContextHolder and ProviderModule need
     * constructor arguments, so a missing one fails here with IllegalStateException instead of
     * later during injection.
     */
    public PlaylistComponent build() {
      if (repositoryModule == null) {
        this.repositoryModule = new ServiceModule();
      }
      if (storageModule == null) {
        throw new IllegalStateException(ContextHolder.class.getCanonicalName() + " must be set");
      }
      if (playlistModule == null) {
        this.playlistModule = new PlaylistModule();
      }
      if (dataModule == null) {
        throw new IllegalStateException(ProviderModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerPlaylistComponent(this);
    }

    /**
     * checkNotNull rejects null at once, so the missing-module check in build fires only when this
     * setter was never called.
     */
    public Builder dataModule(ProviderModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder storageModule(ContextHolder storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }
  }
}
