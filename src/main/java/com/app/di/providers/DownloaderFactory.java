/*
 * Supplies a Throttle from AppModule.createRejectDownloader, fetching Resources and calling the
 * module again on every get() with no caching.
 */
package com.app.di.providers;

import android.content.res.Resources;

import com.app.services.downloader.receiver.Throttle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Mirrors DownloaderAltFactory, which feeds the same Resources into
 * createRejectDownloaderWithTimeout instead.
 */
public final class DownloaderFactory implements Factory {
  private final AppModule module;

  private final Provider<Resources> resourcesProvider;

  public DownloaderFactory(AppModule module, Provider<Resources> resourcesProvider) {
    assert module != null;
    this.module = module;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public Object get() {
    return provideDownloader();
  }

  public Throttle provideDownloader() {
    // If the module returns null, this throws NullPointerException with the message below instead
    // of handing null to the caller.
    return Preconditions.checkNotNull(
        module.createRejectDownloader(resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Throttle> create(AppModule module, Provider<Resources> resourcesProvider) {
    return new DownloaderFactory(module, resourcesProvider);
  }
}
