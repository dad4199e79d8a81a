/*
 * Provides the App's Resources through AppModule.getResources on each get(), fetching them from
 * App every time instead of caching them. Preconditions throws NullPointerException if App returns
 * null.
 */
package com.app.di.providers;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  public ResourcesFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Resources get() {
    return provideResources();
  }

  public Resources provideResources() {
    return Preconditions.checkNotNull(module.getResources(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(AppModule module) {
    return new ResourcesFactory(module);
  }
}
