/*
 * Supplies the secondary Gate by fetching a CounterStore and passing it to
 * StorageModule2.provideSecondaryStore, which builds a new CountGate configured with AppFlags.A
 * and AppFlags.B. CombinedStoreFactory takes such a Gate as its secondary input, and the module
 * places it first in the CompositeGate.
 */
package com.app.di.providers;

import javax.inject.Provider;

import digital.box.gate.Gate;
import digital.box.storage.CounterStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondaryStoreFactory implements Factory<Gate> {
  private final StorageModule2 module;
  
  private final Provider<CounterStore> storageProvider;
  
  public SecondaryStoreFactory(StorageModule2 module,
      Provider<CounterStore> storageProvider) {  
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public Gate get() {  
    return provideSecondaryStore();
  }

  public Gate provideSecondaryStore() {  
    // Each call creates a new CountGate; nothing is cached here.
    return Preconditions.checkNotNull(
          module.provideSecondaryStore(storageProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gate> create(StorageModule2 module,
      Provider<CounterStore> storageProvider) {  
    return new SecondaryStoreFactory(module, storageProvider);
  }
}
