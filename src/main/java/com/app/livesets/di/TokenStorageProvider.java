/*
 * Supplies the TokenStore that App exposes, via LiveSetTracksModule.provideTokenStorage.
 * LiveSetTracksComponent hands this factory to LiveSetRemoteSourceProvider.
 */
package com.app.livesets.di;

import com.app.api.token.TokenStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TokenStorageProvider implements Factory<TokenStore> {
  private final LiveSetTracksModule module;

  public TokenStorageProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TokenStore get() {
    // Throws a NullPointerException with this message when App returns no token store.
    return Preconditions.checkNotNull(
        module.provideTokenStorage(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TokenStore> create(LiveSetTracksModule module) {
    return new TokenStorageProvider(module);
  }
}
