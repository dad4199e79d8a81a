/*
 * Produces a LiveSetStore by giving the module's provideLiveSetLocalSource a TrackDownloader
 * fetched from its provider. The module and the provider are fixed at construction; each get()
 * fetches the downloader again and calls the module again.
 */
package com.app.livesets.di;

import com.app.livesets.interactor.LiveSetStore;
import com.app.livesets.repository.TrackDownloader;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class InteractorFactory implements Factory<LiveSetStore> {
  private final LiveSetTracksModule module;

  private final Provider<TrackDownloader> storageProvider;

  public InteractorFactory(
      LiveSetTracksModule module, Provider<TrackDownloader> storageProvider) {
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public LiveSetStore get() {
    // A null LiveSetStore from the module fails here with a NullPointerException rather than
    // reaching the caller.
    return Preconditions.checkNotNull(
        module.provideLiveSetLocalSource(storageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetStore> create(
      LiveSetTracksModule module, Provider<TrackDownloader> storageProvider) {
    return new InteractorFactory(module, storageProvider);
  }
}
