/*
 * Supplies a CounterStore by fetching a Context and passing it to StorageModule2.provideStorage,
 * which returns a new PrefsCounterStore built on that Context. PrimaryStoreFactory and
 * SecondaryStoreFactory each take a CounterStore provider as their one input.
 */
package com.app.di.providers;

import javax.inject.Provider;

import android.content.Context;

import digital.box.storage.CounterStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageFactory implements Factory<CounterStore> {
  private final StorageModule2 module;
  
  private final Provider<Context> contextProvider;
  
  public StorageFactory(StorageModule2 module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CounterStore get() {  
    return provideStorage();
  }

  public CounterStore provideStorage() {  
    // Every get() creates another PrefsCounterStore; nothing is cached in this class.
    return Preconditions.checkNotNull(
          module.provideStorage(contextProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CounterStore> create(StorageModule2 module,
      Provider<Context> contextProvider) {  
    return new StorageFactory(module, contextProvider);
  }
}
