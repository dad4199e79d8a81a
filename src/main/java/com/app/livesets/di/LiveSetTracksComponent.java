/*
 * Wires the object graph for PublishedLiveSetTracksActivity from a single LiveSetTracksModule. The
 * Builder demands that module, and the constructor runs initialize once to build a chain of
 * factories in dependency order. inject then hands the activity to a members injector fed by the
 * appSettings, detail-presenter, tracks-presenter and adapter factories. Shared inputs such as
 * context and networkConstraints are single factory objects, but ContextProvider and
 * NetworkConstraintsProvider call the module again on every get.
 */
package com.app.livesets.di;

import android.content.Context;

import com.app.Track;
import com.app.livesets.presentation.PublishedLiveSetTracksActivity;
import com.app.livesets.presentation.PublishedLiveSetTracksActivityMembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class LiveSetTracksComponent implements PublishedLiveSetTracksInjector {
  private javax.inject.Provider<com.app.analytics.EventLogger> appSettings;

  private javax.inject.Provider<com.app.tools.settings.ActiveChecker>
      preferenceStore;

  private javax.inject.Provider<com.app.api.client.MainApi> apiService;

  private javax.inject.Provider<com.app.api.token.TokenStore> tokenStorage;

  private javax.inject.Provider<com.app.liveset.feed.ApiTrackLoader> liveSetRemoteSource;

  private javax.inject.Provider<com.app.livesets.interactor.LiveSetLoader>
      liveSetLocalSource;

  private javax.inject.Provider<com.app.livesets.presentation.LiveSetDetailContract.Presenter>
      liveSetPresenterModel;

  private javax.inject.Provider<Context> context;

  private javax.inject.Provider<com.app.constraints.rules.TrackPolicy>
      networkConstraints;

  private javax.inject.Provider<com.app.livesets.repository.TrackDownloader>
      liveSetStore;

  private javax.inject.Provider<com.app.livesets.interactor.LiveSetStore>
      liveSetDataSource;

  private javax.inject.Provider<com.app.playlist_detail.data.PlaylistRepository>
      playlistDetailSource;

  private javax.inject.Provider<com.app.playlist.repository.PlaylistRepository>
      trackResolver;

  private javax.inject.Provider<com.app.playlist.domain.FavoriteManager> storageAccess;

  private javax.inject.Provider<com.app.playlist2.PlaylistStore> trackRepository;

  private javax.inject.Provider<com.app.livesets.presentation.TracksContract.Presenter>
      liveSetsViewModel;

  private javax.inject.Provider<com.app.backup.BackupTrigger>
      backupManager;

  private javax.inject.Provider<com.app.constraints.TrackListener<Track>> trackQueue;

  private javax.inject.Provider<net.solnoto.mobile.ui.dialog.DialogHelper> navigator;

  private javax.inject.Provider<com.app.playlist3.PlaylistTrackRepository>
      contentInfo;

  private javax.inject.Provider<com.app.livesets.presentation.LiveSetTracksAdapter> presenter;

  /**
   * Built last in initialize, from the appSettings, liveSetPresenterModel, liveSetsViewModel and
   * presenter providers.
   */
  private MembersInjector<PublishedLiveSetTracksActivity> membersInjector;

  /**
   * The constructor is private, so instances come only from Builder.build, which ensures
   * builder.module is non-null before initialize reads it.
   */
  private LiveSetTracksComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Order matters here. Each create call receives the field values assigned above it, so moving
    // a line before its inputs would pass null. The asserts may not catch that, and get would
    // later hit it as a NullPointerException.
    this.appSettings = AppSettingsProvider.create(builder.module);
    this.preferenceStore = PreferenceStoreProvider.create(builder.module);
    // Example of the chain: apiService.get() first calls preferenceStore.get(), which asks the
    // module for App's ActiveChecker. It then builds a MainApi from that checker through
    // ServiceFactory.
    this.apiService = ApiServiceProvider.create(builder.module, preferenceStore);
    this.tokenStorage = TokenStorageProvider.create(builder.module);
    this.liveSetRemoteSource = LiveSetRemoteSourceProvider.create(builder.module, apiService, tokenStorage);
    this.liveSetLocalSource = LiveSetLocalSourceProvider.create(builder.module, liveSetRemoteSource);
    // The detail presenter's chain runs ApiServiceProvider and TokenStorageProvider into the
    // remote loader, and then into the LiveSetLoader factory passed here.
    this.liveSetPresenterModel = ControllerFactory.create(builder.module, liveSetLocalSource);

    // context and networkConstraints are each created once and passed to several factories below.
    // They must be assigned before liveSetStore, playlistDetailSource, trackResolver and
    // presenter.
    this.context = ContextProvider.create(builder.module);
    this.networkConstraints = NetworkConstraintsProvider.create(builder.module);
    this.liveSetStore = LiveSetStoreProvider.create(builder.module, context, networkConstraints);
    this.liveSetDataSource = InteractorFactory.create(builder.module, liveSetStore);


    this.playlistDetailSource = PlaylistDetailSourceProvider.create(builder.module, context);
    this.trackResolver = TrackResolverProvider.create(builder.module, context);
    this.storageAccess = HelperFactory.create(builder.module);
    // This factory takes both playlist repositories and storageAccess, so all three fields must
    // already be set.
    this.trackRepository = CompositeFactory.create(builder.module, playlistDetailSource, trackResolver, storageAccess);
    this.liveSetsViewModel = PresenterFactory.create(builder.module, liveSetDataSource, trackRepository);


    this.backupManager = BackupManagerProvider.create(builder.module);
    this.trackQueue = ConstraintFactory.create(builder.module);
    this.navigator = NavigatorProvider.create(builder.module);

    this.contentInfo = ContentInfoProvider.create(builder.module);
    // The adapter factory takes seven inputs, reusing the context, networkConstraints and
    // appSettings factories built earlier in this method.
    this.presenter = ViewModelFactory.create(builder.module, context, backupManager, networkConstraints, trackQueue, navigator, appSettings, contentInfo);

    this.membersInjector = PublishedLiveSetTracksActivityMembersInjector.create(appSettings, liveSetPresenterModel, liveSetsViewModel, presenter);
  }

  @Override
  public void inject(PublishedLiveSetTracksActivity activity) {
    membersInjector.injectMembers(activity);
  }


  public static final class Builder {
    private LiveSetTracksModule module;

    private Builder() {
    }

    /**
     * Fails with an IllegalStateException naming the module class if module was never called.
     */
    public PublishedLiveSetTracksInjector build() {
      if (module == null) {
  throw new IllegalStateException(LiveSetTracksModule.class.getCanonicalName() + " must be set");
}
      return new LiveSetTracksComponent(this);
    }

    public Builder module(LiveSetTracksModule module) {
      // Rejects null right away with a NullPointerException, so build throws only when module was
      // never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
