/*
 * Supplies an EncryptCipherFactory<String> by fetching a CipherFactory<String, String> and passing
 * it through StorageModule.asWriter on each get().
 */
package com.app.di.providers;

import com.app.tools.crypto.CipherFactory;
import com.app.tools.crypto.EncryptCipherFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageEFactory implements Factory {
  private final StorageModule module;

  /**
   * Same type StorageDFactory reads, so both can draw on one CipherFactory.
   */
  private final Provider<CipherFactory<String, String>> storageCProvider;

  public StorageEFactory(StorageModule module, Provider<CipherFactory<String, String>> storageCProvider) {
    assert module != null;
    this.module = module;
    assert storageCProvider != null;
    this.storageCProvider = storageCProvider;
  }

  @Override
  public Object get() {
    return provideStorageE();
  }

  public EncryptCipherFactory<String> provideStorageE() {
    // asWriter returns its argument, so the result is the object the provider gave, typed as
    // EncryptCipherFactory<String>; a null from the provider throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.asWriter(storageCProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EncryptCipherFactory<String>> create(
      StorageModule module, Provider<CipherFactory<String, String>> storageCProvider) {
    return new StorageEFactory(module, storageCProvider);
  }
}
