/*
 * Supplies the CipherHelper from StorageModule.createStorageFactory, which returns
 * CipherHelper.getInstance(); whether repeated get() calls share an instance is decided there.
 */
package com.app.di.providers;

import com.app.tools.crypto.CipherHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageBFactory implements Factory {
  private final StorageModule module;

  public StorageBFactory(StorageModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideStorageB();
  }

  public CipherHelper provideStorageB() {
    // A null instance throws NullPointerException with this message rather than being returned.
    return Preconditions.checkNotNull(
        module.createStorageFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CipherHelper> create(StorageModule module) {
    return new StorageBFactory(module);
  }
}
