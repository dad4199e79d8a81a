/*
 * Provides the app's ContentResolver by asking App for it through AppModule.getContentResolver on
 * every get() call. The factory keeps only the module reference, and a null resolver makes
 * Preconditions throw NullPointerException with the message shown.
 */
package com.app.di.providers;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentResolverFactory implements Factory<ContentResolver> {
  private final AppModule module;

  public ContentResolverFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver();
  }

  public ContentResolver provideContentResolver() {
    return Preconditions.checkNotNull(module.getContentResolver(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContentResolver> create(AppModule module) {
    return new ContentResolverFactory(module);
  }
}
