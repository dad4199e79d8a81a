/*
 * Builds the geo-ban Throttle. Each get() fetches Resources from the injected provider and passes
 * them to AppModule.createGeoBanDownloader, which makes a ThrottledNotifier from the sorry text
 * and the lower-cased geo-ban string.
 */
package com.app.di.providers;

import android.content.res.Resources;

import com.app.services.downloader.receiver.Throttle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DownloaderFactory2 implements Factory<Throttle> {
  private final AppModule module;
  private final Provider<Resources> provider;

  public DownloaderFactory2(AppModule module, Provider<Resources> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public Throttle get() {
    return provideDownloader();
  }

  public Throttle provideDownloader() {
    // Resources are read on each call, so the message text comes from whatever Resources the
    // provider returns at that moment. A null Throttle throws NullPointerException.
    return Preconditions.checkNotNull(module.createGeoBanDownloader(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Throttle> create(AppModule module, Provider<Resources> provider) {
    return new DownloaderFactory2(module, provider);
  }
}
