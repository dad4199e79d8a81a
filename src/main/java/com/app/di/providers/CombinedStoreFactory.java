/*
 * Supplies a combined Gate by taking one Gate from each of two providers and passing both to
 * StorageModule2.provideCombinedStore, which builds a new CompositeGate with the secondary Gate
 * first and the primary second. Nothing is cached, so every get() queries both providers again and
 * builds a new combination.
 */
package com.app.di.providers;

import javax.inject.Provider;

import digital.box.gate.Gate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CombinedStoreFactory implements Factory<Gate> {
  private final StorageModule2 module;
  
  private final Provider<Gate> primaryStoreProvider;
  
  private final Provider<Gate> secondaryStoreProvider;
  
  public CombinedStoreFactory(StorageModule2 module,
      Provider<Gate> primaryStoreProvider,
      Provider<Gate> secondaryStoreProvider) {  
    assert module != null;
    this.module = module;
    assert primaryStoreProvider != null;
    this.primaryStoreProvider = primaryStoreProvider;
    assert secondaryStoreProvider != null;
    this.secondaryStoreProvider = secondaryStoreProvider;
  }

  @Override
  public Gate get() {  
    return provideCombinedStore();
  }

  public Gate provideCombinedStore() {  
    // The primary provider is queried before the secondary because arguments are evaluated left to
    // right; a null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
          module.provideCombinedStore(primaryStoreProvider.get(), secondaryStoreProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gate> create(StorageModule2 module,
      Provider<Gate> primaryStoreProvider,
      Provider<Gate> secondaryStoreProvider) {  
    return new CombinedStoreFactory(module, primaryStoreProvider, secondaryStoreProvider);
  }
}
