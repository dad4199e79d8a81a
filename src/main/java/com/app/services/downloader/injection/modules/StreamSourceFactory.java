/*
 * Dagger factory for the track StreamSource: on each get it pulls a MainApi and a TokenStore from
 * their providers and passes them to DownloadModule.provideStreamSource, rejecting a null result.
 * With nothing cached, every get builds a new TrackStreamSource and requests new dependencies.
 */
package com.app.services.downloader.injection.modules;

import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.services.downloader.source.StreamSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StreamSourceFactory implements Factory<StreamSource<Track>> {
  private final DownloadModule module;

  /**
   * Read at every get, so the source uses whatever MainApi the provider returns at that moment.
   */
  private final Provider<MainApi> apiProvider;

  private final Provider<TokenStore> tokenProvider;

  public StreamSourceFactory(
      DownloadModule module, Provider<MainApi> apiProvider, Provider<TokenStore> tokenProvider) {
    // These null checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert tokenProvider != null;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public StreamSource<Track> get() {
    return provideStreamSource();
  }

  public StreamSource<Track> provideStreamSource() {
    return Preconditions.checkNotNull(
        module.provideStreamSource(apiProvider.get(), tokenProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StreamSource<Track>> create(
      DownloadModule module, Provider<MainApi> apiProvider, Provider<TokenStore> tokenProvider) {
    return new StreamSourceFactory(module, apiProvider, tokenProvider);
  }
}
