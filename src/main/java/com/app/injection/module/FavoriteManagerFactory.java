/*
 * Supplies a FavoriteManager by passing a track data source, backup scheduler, track policy and
 * event logger to DataModule.provideFavoriteManager, which builds a TrackFavoriteManager. The
 * providers are held from construction and called only inside get(), in the argument order shown.
 * Each get() therefore produces a new manager over freshly resolved dependencies.
 */
package com.app.injection.module;

import com.app.analytics.EventLogger;
import com.app.backup.AutoBackupScheduler;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist.domain.FavoriteManager;
import com.app.playlist.store.PlaylistTrackDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoriteManagerFactory implements Factory<FavoriteManager> {
  private final DataModule module;

  private final Provider<PlaylistTrackDataSource> dataSourceProvider;

  private final Provider<AutoBackupScheduler> backupSchedulerProvider;

  private final Provider<TrackPolicy> trackPolicyProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public FavoriteManagerFactory(
      DataModule module,
      Provider<PlaylistTrackDataSource> dataSourceProvider,
      Provider<AutoBackupScheduler> backupSchedulerProvider,
      Provider<TrackPolicy> trackPolicyProvider,
      Provider<EventLogger> eventLoggerProvider) {
    assert module != null;
    this.module = module;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
    assert backupSchedulerProvider != null;
    this.backupSchedulerProvider = backupSchedulerProvider;
    assert trackPolicyProvider != null;
    this.trackPolicyProvider = trackPolicyProvider;
    assert eventLoggerProvider != null;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public FavoriteManager get() {
    // Each provider's get() runs once per call. If the module returns null, the caller gets a
    // NullPointerException carrying the message below instead of a null result.
    return Preconditions.checkNotNull(
        module.provideFavoriteManager(
            dataSourceProvider.get(),
            backupSchedulerProvider.get(),
            trackPolicyProvider.get(),
            eventLoggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static entry point that only forwards to the constructor; it adds no checks or caching of
   * its own.
   */
  public static Factory<FavoriteManager> create(
      DataModule module,
      Provider<PlaylistTrackDataSource> dataSourceProvider,
      Provider<AutoBackupScheduler> backupSchedulerProvider,
      Provider<TrackPolicy> trackPolicyProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new FavoriteManagerFactory(
        module, dataSourceProvider, backupSchedulerProvider, trackPolicyProvider, eventLoggerProvider);
  }
}
