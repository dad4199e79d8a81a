/*
 * Supplies an EmailStore by passing the provided SharedPreferences to
 * SupportModule.provideEmailStore on every get(). Nothing is cached, so each call yields a new
 * store.
 */
package com.app.technicalsupport.di;

import android.content.SharedPreferences;

import com.app.technicalsupport.storage.EmailStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

 public final class SupportModule_ProvideEmailStoreFactory implements Factory<EmailStore> {
  private final SupportModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  public SupportModule_ProvideEmailStoreFactory(SupportModule module, Provider<SharedPreferences> preferencesProvider) {
    // These null checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public EmailStore get() {
    return provideEmailStore();
  }

  public static Factory<EmailStore> create(SupportModule module, Provider<SharedPreferences> preferencesProvider) {
    return new SupportModule_ProvideEmailStoreFactory(module, preferencesProvider);
  }

  public EmailStore provideEmailStore() {
    // A null from the module becomes a NullPointerException carrying this message, instead of a
    // null being injected.
    return Preconditions.checkNotNull(module.provideEmailStore(preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

}
