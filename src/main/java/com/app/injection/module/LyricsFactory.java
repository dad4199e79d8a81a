/*
 * Supplies a LyricsRepository by resolving a ContentResolver and an EventLogger on each get() and
 * passing them to DataModule.provideLyricsSource. The module adds the analytics logger and lyrics
 * cache that it reads from App.instance.
 */
package com.app.injection.module;

import android.content.ContentResolver;

import com.app.analytics.EventLogger;
import com.app.lyrics.source.LyricsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LyricsFactory implements Factory<LyricsRepository> {
  private final DataModule module;

  private final Provider<ContentResolver> resolverProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public LyricsFactory(
      DataModule module,
      Provider<ContentResolver> resolverProvider,
      Provider<EventLogger> eventLoggerProvider) {
    assert module != null;
    this.module = module;
    assert resolverProvider != null;
    this.resolverProvider = resolverProvider;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public LyricsRepository get() {
    // A null repository from the module becomes a NullPointerException with this message;
    // otherwise each call returns the module's newly built repository.
    return Preconditions.checkNotNull(
        module.provideLyricsSource(resolverProvider.get(), eventLoggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LyricsRepository> create(
      DataModule module,
      Provider<ContentResolver> resolverProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new LyricsFactory(module, resolverProvider, eventLoggerProvider);
  }
}
