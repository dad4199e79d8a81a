/*
 * Supplies the TokenStore by fetching a ContentResolver and passing it to
 * AppModule.createTokenStorage, repeating both on every get().
 */
package com.app.di.providers;

import android.content.ContentResolver;

import com.app.api.token.TokenStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * BillingFactory consumes the TokenStore type this class produces.
 */
public final class TokenFactory implements Factory {
  private final AppModule module;

  private final Provider<ContentResolver> contentResolverProvider;

  public TokenFactory(AppModule module, Provider<ContentResolver> contentResolverProvider) {
    // Checked only when Java assertions are enabled; otherwise a null argument fails on the first
    // get().
    assert module != null;
    this.module = module;
    assert contentResolverProvider != null;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public Object get() {
    return provideToken();
  }

  public TokenStore provideToken() {
    // A null module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createTokenStorage(contentResolverProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TokenStore> create(AppModule module, Provider<ContentResolver> contentResolverProvider) {
    return new TokenFactory(module, contentResolverProvider);
  }
}
