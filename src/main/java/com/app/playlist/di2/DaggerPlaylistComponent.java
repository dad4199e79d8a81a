/*
 * Wires the create-playlist object graph by hand and injects it into a CreatePlaylistDialog. The
 * Builder supplies three modules, and initialize chains factories so that each provider is built
 * from the ones before it: the local store and manager feed the repository, the logger array feeds
 * a composite logger, and the repository and logger feed the presenter. inject hands the presenter
 * to the dialog, and each inject builds a new presenter through PlaylistModule.
 */
package com.app.playlist.di2;

import com.app.analytics.EventLogger;
import com.app.provider.module.CompositeProviderFactory;
import com.app.provider.module.ProviderModule;
import com.app.provider.module.ProvidersArrayFactory;
import com.app.playlist.PlaylistLocalStore;
import com.app.playlist.PlaylistRepository;
import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistPresenter;
import com.app.playlist.ui2.CreatePlaylistDialog;
import com.app.playlist.ui2.CreatePlaylistDialog_MembersInjector;
import com.app.injection.module.ManagerFactory;
import com.app.injection.module.ServiceModule;
import com.app.playlist.domain.FavoriteManager;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerPlaylistComponent implements PlaylistDialogInjector {
  private Provider<PlaylistLocalStore> localStoreProvider;
  private Provider<FavoriteManager> trackServiceProvider;
  private Provider<PlaylistRepository> repositoryProvider;
  private Provider<EventLogger[]> trackArrayProvider;
  private Provider<EventLogger> trackProvider;
  private Provider<CreatePlaylistPresenter> presenterProvider;
  private MembersInjector<CreatePlaylistDialog> dialogMembersInjector;

  private DaggerPlaylistComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters here, because each factory captures the provider fields set above it.
   * Moving a line earlier would pass a still-null provider, which fails the asserts or a later
   * get().
   */
  private void initialize(final Builder builder) {
    this.localStoreProvider = PlaylistLocalStoreFactory.create(builder.playlistModule);
    this.trackServiceProvider = ManagerFactory.create(builder.serviceModule);
    this.repositoryProvider = PlaylistRepositoryFactory.create(
        builder.playlistModule, localStoreProvider, trackServiceProvider);
    this.trackArrayProvider = ProvidersArrayFactory.create(builder.providerModule);
    this.trackProvider =
        CompositeProviderFactory.create(builder.providerModule, trackArrayProvider);
    this.presenterProvider = CreatePlaylistPresenterFactory.create(
        builder.playlistModule, repositoryProvider, trackProvider);
    this.dialogMembersInjector = CreatePlaylistDialog_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(CreatePlaylistDialog dialog) {
    dialogMembersInjector.injectMembers(dialog);
  }

  public static final class Builder {
    private PlaylistModule playlistModule;
    private ServiceModule serviceModule;
    private ProviderModule providerModule;

    private Builder() {}

    /**
     * PlaylistModule and ServiceModule get default instances when unset. ProviderModule must come
     * from setTrackModule, so building without it throws IllegalStateException.
     */
    public PlaylistDialogInjector build() {
      if (playlistModule == null) {
        this.playlistModule = new PlaylistModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (providerModule == null) {
        throw new IllegalStateException(ProviderModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerPlaylistComponent(this);
    }

    /**
     * checkNotNull rejects a null module here, so the null check in build only catches a builder
     * on which setTrackModule was never called.
     */
    public Builder setTrackModule(ProviderModule providerModule) {
      this.providerModule = Preconditions.checkNotNull(providerModule);
      return this;
    }
  }
}
