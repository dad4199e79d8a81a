/*
 * Supplies the ExplicitPermission store: each get() fetches SharedPreferences and passes them to
 * ConstraintsModule.createPreferenceStore, which constructs a new ExplicitPermissionStore on them.
 */
package com.app.di.providers;

import android.content.SharedPreferences;

import com.app.constraints.storage.ExplicitPermission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConstraintsStoreFactory implements Factory {
  private final ConstraintsModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public ConstraintsStoreFactory(
      ConstraintsModule module, Provider<SharedPreferences> preferencesProvider) {
    // Enforced only when Java assertions are enabled; a null argument otherwise surfaces as
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Object get() {
    return provideConstraintsStore();
  }

  public ExplicitPermission provideConstraintsStore() {
    // No caching, so two get() calls yield two separate stores over whatever preferences the
    // provider returns.
    return Preconditions.checkNotNull(
        module.createPreferenceStore(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExplicitPermission> create(
      ConstraintsModule module, Provider<SharedPreferences> preferencesProvider) {
    return new ConstraintsStoreFactory(module, preferencesProvider);
  }
}
