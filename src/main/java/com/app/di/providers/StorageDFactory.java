/*
 * Supplies a DecryptCipherFactory<String> by fetching a CipherFactory<String, String> and passing
 * it through StorageModule.asReader on each get().
 */
package com.app.di.providers;

import com.app.tools.crypto.CipherFactory;
import com.app.tools.crypto.DecryptCipherFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageDFactory implements Factory {
  private final StorageModule module;

  /**
   * Its type matches the output of StorageCFactory.
   */
  private final Provider<CipherFactory<String, String>> storageCProvider;

  public StorageDFactory(StorageModule module, Provider<CipherFactory<String, String>> storageCProvider) {
    assert module != null;
    this.module = module;
    assert storageCProvider != null;
    this.storageCProvider = storageCProvider;
  }

  @Override
  public Object get() {
    return provideStorageD();
  }

  public DecryptCipherFactory<String> provideStorageD() {
    // asReader returns its argument, so the result is the very object the provider supplied, typed
    // as DecryptCipherFactory<String>; it is null only if the provider returned null, which throws
    // NullPointerException here.
    return Preconditions.checkNotNull(
        module.asReader(storageCProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DecryptCipherFactory<String>> create(
      StorageModule module, Provider<CipherFactory<String, String>> storageCProvider) {
    return new StorageDFactory(module, storageCProvider);
  }
}
