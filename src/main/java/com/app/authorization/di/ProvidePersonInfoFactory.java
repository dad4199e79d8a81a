/*
 * Adapts AuthorizationModule.providePersonInfo to Dagger's Factory, needing no providers because
 * the module reads the cache from the App singleton.
 */
package com.app.authorization.di;

import com.app.authorization.personinfo.storage.PersonInfoCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidePersonInfoFactory implements Factory<PersonInfoCache> {
  private final AuthorizationModule module;

  public ProvidePersonInfoFactory(AuthorizationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PersonInfoCache get() {
    // Throws NullPointerException if the App singleton has no person info store yet.
    return Preconditions.checkNotNull(
        module.providePersonInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonInfoCache> create(AuthorizationModule module) {
    return new ProvidePersonInfoFactory(module);
  }
}
