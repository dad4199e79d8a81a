/*
 * Provides AuthConfig by returning App.getAuthManager through AppModule.getAuthConfig, so each
 * get() yields whatever object App holds at that moment. Preconditions rejects a null value with a
 * NullPointerException.
 */
package com.app.di.providers;

import com.app.authorization.core.AuthConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthConfigFactory implements Factory<AuthConfig> {
  private final AppModule module;

  public AuthConfigFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AuthConfig get() {
    return provideAuthConfig();
  }

  public AuthConfig provideAuthConfig() {
    return Preconditions.checkNotNull(module.getAuthConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthConfig> create(AppModule module) {
    return new AuthConfigFactory(module);
  }
}
