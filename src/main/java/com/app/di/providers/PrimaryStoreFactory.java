/*
 * Supplies the primary Gate by fetching a CounterStore and passing it to
 * StorageModule2.providePrimaryStore, which wraps it in a new TimeGate configured with AppFlags.C
 * and AppFlags.D. CombinedStoreFactory takes a Gate of this kind as its primary input.
 */
package com.app.di.providers;

import javax.inject.Provider;

import digital.box.gate.Gate;
import digital.box.storage.CounterStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrimaryStoreFactory implements Factory<Gate> {
  private final StorageModule2 module;
  
  private final Provider<CounterStore> storageProvider;
  
  public PrimaryStoreFactory(StorageModule2 module,
      Provider<CounterStore> storageProvider) {  
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public Gate get() {  
    return providePrimaryStore();
  }

  public Gate providePrimaryStore() {  
    // A new TimeGate is created on each call, so callers needing one shared Gate must hold on to
    // it themselves.
    return Preconditions.checkNotNull(
          module.providePrimaryStore(storageProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gate> create(StorageModule2 module,
      Provider<CounterStore> storageProvider) {  
    return new PrimaryStoreFactory(module, storageProvider);
  }
}
