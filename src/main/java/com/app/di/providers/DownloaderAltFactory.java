/*
 * Supplies a Throttle built from Resources by AppModule.createRejectDownloaderWithTimeout,
 * fetching the Resources and calling the module afresh on each get().
 */
package com.app.di.providers;

import android.content.res.Resources;

import com.app.services.downloader.receiver.Throttle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * DownloaderFactory produces the same Throttle type from the same input, differing only in calling
 * createRejectDownloader instead.
 */
public final class DownloaderAltFactory implements Factory {
  private final AppModule module;

  private final Provider<Resources> resourcesProvider;

  public DownloaderAltFactory(AppModule module, Provider<Resources> resourcesProvider) {
    assert module != null;
    this.module = module;
    assert resourcesProvider != null;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public Object get() {
    return provideDownloaderAlt();
  }

  public Throttle provideDownloaderAlt() {
    // A null module result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.createRejectDownloaderWithTimeout(resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Throttle> create(AppModule module, Provider<Resources> resourcesProvider) {
    return new DownloaderAltFactory(module, resourcesProvider);
  }
}
