/*
 * Supplies the Context from LiveSetTracksModule.provideContext. The component shares this one
 * factory among the store, playlist and adapter factories that need a Context.
 */
package com.app.livesets.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final LiveSetTracksModule module;

  public ContextProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(LiveSetTracksModule module) {
    return new ContextProvider(module);
  }
}
