/*
 * Builds an ActiveLiveSetRepository from two upstream providers. On each get it pulls a LiveSetApi
 * and a TokenStore and passes both to LiveSetsModule.provideLiveSetApiSource. PagerProvider takes
 * the same two kinds of input, so one pair of upstream factories can serve both.
 */
package com.app.livesets.di;

import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.livesets.repository.ActiveLiveSetRepository;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveSetApiSourceProvider implements Factory<ActiveLiveSetRepository> {
  private final LiveSetsModule module;

  private final Provider<LiveSetApi> liveSetApi;

  private final Provider<TokenStore> tokenStorage;

  public LiveSetApiSourceProvider(
      LiveSetsModule module,
      Provider<LiveSetApi> liveSetApi,
      Provider<TokenStore> tokenStorage) {
    assert module != null;
    this.module = module;
    assert liveSetApi != null;
    this.liveSetApi = liveSetApi;
    assert tokenStorage != null;
    this.tokenStorage = tokenStorage;
  }

  @Override
  public ActiveLiveSetRepository get() {
    // Both upstream get calls run first, in argument order. A failure in the LiveSetApi provider
    // therefore stops before the TokenStore is requested.
    return Preconditions.checkNotNull(
        module.provideLiveSetApiSource(liveSetApi.get(), tokenStorage.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActiveLiveSetRepository> create(
      LiveSetsModule module,
      Provider<LiveSetApi> liveSetApi,
      Provider<TokenStore> tokenStorage) {
    return new LiveSetApiSourceProvider(module, liveSetApi, tokenStorage);
  }
}
