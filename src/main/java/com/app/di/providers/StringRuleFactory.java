/*
 * Supplies a PlaylistStore of String by passing another PlaylistStore<String> and a PlaybackCache
 * to ConstraintsModule.createStringStore. PlaybackCache is the type RuleSourceFactory produces.
 * Input and output here share one type, so keysProvider must not be this factory itself, since
 * get() would then call itself without end.
 */
package com.app.di.providers;

import javax.inject.Provider;

import com.app.constraints.storage.PlaybackCache;
import com.app.constraints.storage.PlaylistStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StringRuleFactory implements Factory<PlaylistStore<String>> {
  private final ConstraintsModule module;
  
  private final Provider<PlaylistStore<String>> keysProvider;
  
  private final Provider<PlaybackCache> ruleSourceProvider;
  
  public StringRuleFactory(ConstraintsModule module,
      Provider<PlaylistStore<String>> keysProvider,
      Provider<PlaybackCache> ruleSourceProvider) {  
    assert module != null;
    this.module = module;
    assert keysProvider != null;
    this.keysProvider = keysProvider;
    assert ruleSourceProvider != null;
    this.ruleSourceProvider = ruleSourceProvider;
  }

  @Override
  public PlaylistStore<String> get() {  
    return provideStringRule();
  }

  public PlaylistStore<String> provideStringRule() {  
    // keysProvider is queried before ruleSourceProvider; both are fetched again on each call, and
    // a null from createStringStore throws NullPointerException.
    return Preconditions.checkNotNull(
          module.createStringStore(keysProvider.get(), ruleSourceProvider.get()), 
          "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistStore<String>> create(
      ConstraintsModule module,
      Provider<PlaylistStore<String>> keysProvider,
      Provider<PlaybackCache> ruleSourceProvider) {  
    return new StringRuleFactory(module, keysProvider, ruleSourceProvider);
  }
}
