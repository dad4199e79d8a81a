/*
 * Supplies the generic LiveSet page source. Each get pulls a LiveSetApi and a TokenStore and
 * passes them to LiveSetsModule.providePager, which builds a PublishedLiveSetRepository.
 * LiveSetRepositoryProvider takes a factory of this type as its pager input.
 */
package com.app.livesets.di;

import com.app.api.client.LiveSetApi;
import com.app.api.token.TokenStore;
import com.app.livesets.model.LiveSet;
import com.app.paging.LiveSetSource;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The type argument fixes the element type to LiveSet, matching the LiveSetSource<LiveSet>
 * parameter of provideLiveSetRepository.
 */
public final class PagerProvider implements Factory<LiveSetSource<LiveSet>> {
  private final LiveSetsModule module;

  private final Provider<LiveSetApi> liveSetApi;

  private final Provider<TokenStore> tokenStorage;

  public PagerProvider(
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
  public LiveSetSource<LiveSet> get() {
    // Both inputs are read on each call. Every page source therefore gets whatever the LiveSetApi
    // provider returns at that moment, such as a new client when it is a LiveSetApiProvider.
    return Preconditions.checkNotNull(
        module.providePager(liveSetApi.get(), tokenStorage.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetSource<LiveSet>> create(
      LiveSetsModule module,
      Provider<LiveSetApi> liveSetApi,
      Provider<TokenStore> tokenStorage) {
    return new PagerProvider(module, liveSetApi, tokenStorage);
  }
}
