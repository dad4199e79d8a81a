/*
 * Supplies a CipherFactory<String, String>: each get() fetches a CipherHelper and passes it to
 * StorageModule.createStringStorage, which wraps it in a new StringCipherFactory.
 */
package com.app.di.providers;

import com.app.tools.crypto.CipherFactory;
import com.app.tools.crypto.CipherHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageCFactory implements Factory {
  private final StorageModule module;

  /**
   * Its type matches the output of StorageBFactory.
   */
  private final Provider<CipherHelper> storageBProvider;

  public StorageCFactory(StorageModule module, Provider<CipherHelper> storageBProvider) {
    assert module != null;
    this.module = module;
    assert storageBProvider != null;
    this.storageBProvider = storageBProvider;
  }

  @Override
  public Object get() {
    return provideStorageC();
  }

  public CipherFactory<String, String> provideStorageC() {
    // The shown module method constructs with new, so checkNotNull returns the result unchanged
    // and each call yields a new wrapper.
    return Preconditions.checkNotNull(
        module.createStringStorage(storageBProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CipherFactory<String, String>> create(
      StorageModule module, Provider<CipherHelper> storageBProvider) {
    return new StorageCFactory(module, storageBProvider);
  }
}
