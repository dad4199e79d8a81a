/*
 * Supplies a StreamTransformer<OutputStream, String>: each get() fetches an
 * EncryptCipherFactory<String> and passes it to StorageModule.createOutputConverter, which wraps
 * it in a new EncryptingStreamTransformer.
 */
package com.app.di.providers;

import java.io.OutputStream;

import com.app.tools.crypto.EncryptCipherFactory;
import com.app.tools.crypto.StreamTransformer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageOutputFactory implements Factory {
  private final StorageModule module;

  /**
   * Its type matches StorageEFactory's output, the encrypt view returned by asWriter.
   */
  private final Provider<EncryptCipherFactory<String>> storageEProvider;

  public StorageOutputFactory(
      StorageModule module, Provider<EncryptCipherFactory<String>> storageEProvider) {
    assert module != null;
    this.module = module;
    assert storageEProvider != null;
    this.storageEProvider = storageEProvider;
  }

  @Override
  public Object get() {
    return provideStorageOutput();
  }

  public StreamTransformer<OutputStream, String> provideStorageOutput() {
    // With the shown module method the result is newly constructed, so checkNotNull returns it
    // unchanged and no two get() calls share one.
    return Preconditions.checkNotNull(
        module.createOutputConverter(storageEProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StreamTransformer<OutputStream, String>> create(
      StorageModule module, Provider<EncryptCipherFactory<String>> storageEProvider) {
    return new StorageOutputFactory(module, storageEProvider);
  }
}
