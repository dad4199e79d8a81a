/*
 * Supplies a StreamTransformer<InputStream, String>: each get() fetches a
 * DecryptCipherFactory<String> and passes it to StorageModule.createInputConverter, which wraps it
 * in a new DecryptingStreamTransformer.
 */
package com.app.di.providers;

import java.io.InputStream;

import com.app.tools.crypto.DecryptCipherFactory;
import com.app.tools.crypto.StreamTransformer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageInputFactory implements Factory {
  private final StorageModule module;

  /**
   * Its type matches StorageDFactory's output, completing the chain CipherHelper,
   * StringCipherFactory, decrypt view, stream transformer.
   */
  private final Provider<DecryptCipherFactory<String>> storageDProvider;

  public StorageInputFactory(
      StorageModule module, Provider<DecryptCipherFactory<String>> storageDProvider) {
    assert module != null;
    this.module = module;
    assert storageDProvider != null;
    this.storageDProvider = storageDProvider;
  }

  @Override
  public Object get() {
    return provideStorageInput();
  }

  public StreamTransformer<InputStream, String> provideStorageInput() {
    // With the shown module method the result is newly constructed, so checkNotNull returns it
    // unchanged.
    return Preconditions.checkNotNull(
        module.createInputConverter(storageDProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StreamTransformer<InputStream, String>> create(
      StorageModule module, Provider<DecryptCipherFactory<String>> storageDProvider) {
    return new StorageInputFactory(module, storageDProvider);
  }
}
