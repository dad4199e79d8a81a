/*
 * Supplies the ApiTrackLoader for the tracks graph. Each get pulls a MainApi and a TokenStore from
 * their providers and passes them to LiveSetTracksModule.provideLiveSetRemoteSource, which
 * constructs the loader. In LiveSetTracksComponent its MainApi provider is ApiServiceProvider, so
 * every call also builds a fresh API client.
 */
package com.app.livesets.di;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.liveset.feed.ApiTrackLoader;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveSetRemoteSourceProvider implements Factory<ApiTrackLoader> {
  private final LiveSetTracksModule module;

  private final Provider<MainApi> apiService;

  private final Provider<TokenStore> tokenStorage;

  public LiveSetRemoteSourceProvider(
      LiveSetTracksModule module,
      Provider<MainApi> apiService,
      Provider<TokenStore> tokenStorage) {
    assert module != null;
    this.module = module;
    assert apiService != null;
    this.apiService = apiService;
    assert tokenStorage != null;
    this.tokenStorage = tokenStorage;
  }

  @Override
  public ApiTrackLoader get() {
    // The MainApi is requested before the TokenStore, matching the module method's parameter
    // order.
    return Preconditions.checkNotNull(
        module.provideLiveSetRemoteSource(apiService.get(), tokenStorage.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiTrackLoader> create(
      LiveSetTracksModule module,
      Provider<MainApi> apiService,
      Provider<TokenStore> tokenStorage) {
    return new LiveSetRemoteSourceProvider(module, apiService, tokenStorage);
  }
}
