/*
 * Supplies a PlaylistManager by passing a search source, a track policy, a deferred MainService
 * handle and an event logger to ViewModule.providePlaylistManager. The search source, policy and
 * logger are resolved on every get(). The MainService provider is only wrapped, so no MainService
 * is obtained until the built manager first asks for one.
 */
package com.app.injection.module;

import com.app.analytics.EventLogger;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist.domain.PlaylistManager;
import com.app.playlist.store.PlaylistSearchSource;
import com.app.services.MainService;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaylistManagerFactory implements Factory<PlaylistManager> {
  private final ViewModule module;

  private final Provider<PlaylistSearchSource> searchSourceProvider;

  private final Provider<TrackPolicy> trackPolicyProvider;

  private final Provider<MainService> mainServiceProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public PlaylistManagerFactory(
      ViewModule module,
      Provider<PlaylistSearchSource> searchSourceProvider,
      Provider<TrackPolicy> trackPolicyProvider,
      Provider<MainService> mainServiceProvider,
      Provider<EventLogger> eventLoggerProvider) {
    assert module != null;
    this.module = module;
    assert searchSourceProvider != null;
    this.searchSourceProvider = searchSourceProvider;
    assert trackPolicyProvider != null;
    this.trackPolicyProvider = trackPolicyProvider;
    assert mainServiceProvider != null;
    this.mainServiceProvider = mainServiceProvider;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public PlaylistManager get() {
    // DoubleCheck.lazy makes a new Lazy on each get(). That Lazy calls mainServiceProvider once,
    // on its own first get(), and returns the same instance afterwards, so one manager sees a
    // single MainService. A null manager from the module raises NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.providePlaylistManager(
            searchSourceProvider.get(),
            trackPolicyProvider.get(),
            DoubleCheck.lazy(mainServiceProvider),
            eventLoggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistManager> create(
      ViewModule module,
      Provider<PlaylistSearchSource> searchSourceProvider,
      Provider<TrackPolicy> trackPolicyProvider,
      Provider<MainService> mainServiceProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new PlaylistManagerFactory(
        module, searchSourceProvider, trackPolicyProvider, mainServiceProvider, eventLoggerProvider);
  }
}
