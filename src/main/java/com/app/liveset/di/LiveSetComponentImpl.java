/*
 * Builds the object graph that injects ActiveLiveSetActivity. The Builder collects the modules,
 * initialize turns them into a chain of providers, and inject gives the activity the presenter at
 * the end of that chain. Storage providers feed a stream transformer, then a downloader and a
 * track decoder. Context-based data source providers feed a media source resolver. Both branches
 * meet in the player providers, and the player loader plus the event logger yield the preview
 * presenter. Providers wrapped in DoubleCheck cache their first instance for the life of this
 * component; the others leave each get to their factory.
 */
package com.app.liveset.di;

import android.content.Context;
import android.net.Uri;

import com.app.analytics.EventLogger;
import com.app.provider.module.CompositeProviderFactory;
import com.app.provider.module.ProviderModule;
import com.app.provider.module.ProvidersArrayFactory;
import com.app.di.providers.ContextFactory;
import com.app.di.providers.ContextHolder;
import com.app.di.providers.StorageBFactory;
import com.app.di.providers.StorageCFactory;
import com.app.di.providers.StorageDFactory;
import com.app.di.providers.StorageInputFactory;
import com.app.di.providers.StorageModule;
import com.app.liveset.ui.ActiveLiveSetActivity;
import com.app.liveset.ui.ActiveLiveSetActivity_MembersInjector;
import com.app.player.core.PlayerLoader;
import com.app.player.injection.MediaSourceFactory;
import com.app.player.injection.PlayerFactory;
import com.app.player.injection.PlayerModule;
import com.app.player.injection.PlayerStateFactory;
import com.app.player.injection.TrackLoaderFactory;
import com.app.player.preview.PreviewPlayerPresenter;
import com.app.services.module.DataSourceFactoryProvider;
import com.app.services.module.DownloadTaskProvider;
import com.app.services.module.DownloaderModule;
import com.app.services.module.DownloaderProvider;
import com.app.services.module.ExoDataProvider;
import com.app.services.module.MediaSourceFactoryProvider;
import com.app.services.module.ProvidersModule;
import com.app.services.downloader.core.DocumentWriter;
import com.app.services.playback.DataSourceFactoryResolver;
import com.app.services.playback.ExoPlayerWrapper;
import com.app.services.playback.Player2;
import com.app.services.player.AudioPlayer;
import com.app.tools.DecryptingDataSourceFactory;
import com.app.tools.TrackDecoder;
import com.app.tools.crypto.CipherFactory;
import com.app.tools.crypto.CipherHelper;
import com.app.tools.crypto.DecryptCipherFactory;
import com.app.tools.crypto.StreamTransformer;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.File;
import java.io.InputStream;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class LiveSetComponentImpl implements LiveSetComponent {
  private Provider<PlayerLoader> playerLoaderProvider;

  /**
   * Composite event logger built from the array in liveSetArrayProvider; it goes to both the track
   * loader and the presenter, and nothing here caches it.
   */
  private Provider<EventLogger> liveSetProvider;

  private Provider<DocumentWriter<InputStream, File>> downloaderProvider;

  private Provider<TrackDecoder> trackerProvider;

  private Provider<EventLogger[]> liveSetArrayProvider;

  private Provider<Context> contextProvider;

  private Provider<CipherFactory<String, String>> pairProvider;

  private Provider<CipherHelper> storeProvider;

  private Provider<Player2> playerStoreProvider;

  private Provider<DataSourceFactoryResolver<Uri>> uriProvider;

  private Provider<StreamTransformer<InputStream, String>> streamProvider;

  private Provider<DecryptingDataSourceFactory> serviceProvider;

  private Provider<DecryptCipherFactory<String>> stringListProvider;

  private Provider<AudioPlayer> playerProvider;

  private Provider<DefaultDataSourceFactory> dataSourceFactoryProvider;

  private Provider<ExoPlayerWrapper> controllerProvider;

  private Provider<PreviewPlayerPresenter> presenterProvider;

  /**
   * Stays null until initialize finishes; it is the only state that inject reads.
   */
  private MembersInjector<ActiveLiveSetActivity> membersInjector;

  /**
   * Only reached through Builder.build, which has already checked or defaulted every module; the
   * assert runs only when Java assertions are enabled.
   */
  private LiveSetComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory receives the provider references as they are at that moment, so every provider
   * must be assigned before the line that passes it on; moving a line above its dependency would
   * hand a null provider down the chain.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.liveSetArrayProvider = ProvidersArrayFactory.create(builder.repositoryModule);

    this.liveSetProvider =
        CompositeProviderFactory.create(builder.repositoryModule, liveSetArrayProvider);

    this.storeProvider = StorageBFactory.create(builder.appModule);

    // The storage chain runs store, then pair, then string list, then stream; the last three are
    // cached, so each is built once and shared by everything below it in this component.
    this.pairProvider =
        dagger.internal.DoubleCheck.provider(StorageCFactory.create(builder.appModule, storeProvider));

    this.stringListProvider =
        dagger.internal.DoubleCheck.provider(StorageDFactory.create(builder.appModule, pairProvider));

    this.streamProvider =
        dagger.internal.DoubleCheck.provider(StorageInputFactory.create(builder.appModule, stringListProvider));

    // The cached stream transformer feeds the downloader, which in turn feeds the track decoder
    // used by the player state provider.
    this.downloaderProvider =
        dagger.internal.DoubleCheck.provider(
            com.app.services.module.DownloaderProvider.create(builder.serviceModule, streamProvider));

    this.trackerProvider =
        dagger.internal.DoubleCheck.provider(
            com.app.services.module.DownloadTaskProvider.create(builder.serviceModule, downloaderProvider));

    this.contextProvider = ContextFactory.create(builder.networkModule);

    // Combines the track decoder branch with the context; it is cached, so the track loader always
    // receives the same AudioPlayer.
    this.playerProvider =
        dagger.internal.DoubleCheck.provider(
            PlayerStateFactory.create(
                builder.playerDataModule, trackerProvider, contextProvider));

    // Must come before serviceProvider and uriProvider, which both take it.
    this.dataSourceFactoryProvider =
        com.app.services.module.DataSourceFactoryProvider
            .create(builder.serviceAdapterModule, contextProvider);

    this.serviceProvider =
        com.app.services.module.ExoDataProvider.create(
            builder.serviceAdapterModule, dataSourceFactoryProvider);

    // stringListProvider is reused here, so the media source resolver shares the
    // DecryptCipherFactory instance built for the storage branch.
    this.uriProvider =
        com.app.services.module.MediaSourceFactoryProvider.create(
            builder.serviceAdapterModule,
            dataSourceFactoryProvider,
            serviceProvider,
            stringListProvider);

    this.controllerProvider =
        dagger.internal.DoubleCheck.provider(MediaSourceFactory.create(builder.playerDataModule, uriProvider, contextProvider));

    // Meeting point of both branches: the event logger, the cached AudioPlayer and the cached
    // ExoPlayerWrapper.
    this.playerStoreProvider =
        dagger.internal.DoubleCheck.provider(
            TrackLoaderFactory.create(
                builder.playerDataModule, liveSetProvider, playerProvider, controllerProvider));

    this.playerLoaderProvider =
        dagger.internal.DoubleCheck.provider(PlayerFactory.create(builder.playerDataModule, playerStoreProvider, contextProvider));

    // Fully qualified because the imported PlayerFactory is the one in
    // com.app.player.injection.
    this.presenterProvider =
        dagger.internal.DoubleCheck.provider(
            com.app.liveset.di.module.PlayerFactory.create(
                builder.playerModule, playerLoaderProvider, liveSetProvider));

    // presenterProvider is cached, so repeated inject calls give every activity the same
    // PreviewPlayerPresenter.
    this.membersInjector = ActiveLiveSetActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(ActiveLiveSetActivity activity) {
    // The first call triggers creation of the whole cached chain behind the presenter; later calls
    // reuse it.
    membersInjector.injectMembers(activity);
  }

  /**
   * Four modules must be set before build: repository, service, network and player data. The
   * storage, service adapter and preview player modules are created with their no-argument
   * constructors when unset.
   */
  public static final class Builder {
    private ProviderModule repositoryModule;

    private StorageModule appModule;

    private DownloaderModule serviceModule;

    private ContextHolder networkModule;

    private PlayerModule playerDataModule;

    private ProvidersModule serviceAdapterModule;

    /**
     * Fully qualified to tell it apart from the imported
     * com.app.player.injection.PlayerModule.
     */
    private com.app.liveset.di.module.PlayerModule playerModule;

    private Builder() {}

    /**
     * Checks run in field order, so the message names the first missing required module; for
     * example, with both the repository and network modules unset it reports ProviderModule.
     */
    public LiveSetComponent build() {
      if (repositoryModule == null) {
        throw new IllegalStateException(ProviderModule.class.getCanonicalName() + " must be set");
      }
      if (appModule == null) {
        this.appModule = new StorageModule();
      }
      if (serviceModule == null) {
        throw new IllegalStateException(
            DownloaderModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(
            ContextHolder.class.getCanonicalName() + " must be set");
      }
      if (playerDataModule == null) {
        // The message names the imported com.app.player.injection.PlayerModule, which is the type
        // of playerDataModule, not the preview PlayerModule held in playerModule.
        throw new IllegalStateException(PlayerModule.class.getCanonicalName() + " must be set");
      }
      if (serviceAdapterModule == null) {
        this.serviceAdapterModule = new ProvidersModule();
      }
      if (playerModule == null) {
        this.playerModule = new com.app.liveset.di.module.PlayerModule();
      }
      return new LiveSetComponentImpl(this);
    }

    /**
     * Each setter rejects null at once with a NullPointerException and returns the builder for
     * chaining; a second call replaces the earlier module.
     */
    public Builder setNetworkModule(ContextHolder networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder setServiceModule(DownloaderModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder setPlayerDataModule(PlayerModule playerDataModule) {
      this.playerDataModule = Preconditions.checkNotNull(playerDataModule);
      return this;
    }

    public Builder setRepositoryModule(ProviderModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }
  }
}
