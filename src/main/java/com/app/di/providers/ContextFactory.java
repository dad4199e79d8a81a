/*
 * Provides a Context from a ContextHolder instead of AppModule, calling its getContext() on every
 * get(). The holder must be supplied at construction, and a null context throws
 * NullPointerException through Preconditions.
 */
package com.app.di.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final ContextHolder module;

  public ContextFactory(ContextHolder module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(ContextHolder module) {
    return new ContextFactory(module);
  }
}
