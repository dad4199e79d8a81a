/*
 * Assembles a LiveSetTracksAdapter by passing seven provided dependencies, starting with an
 * Android Context, to the module's provideLiveSetTracksPresenter. The TrackListener<Track> it
 * takes is the type ConstraintFactory in this package yields. The constructor and create only
 * store references. Every get() pulls one value from each provider and calls the module.
 */
package com.app.livesets.di;

import android.content.Context;

import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.livesets.presentation.LiveSetTracksAdapter;
import com.app.playlist3.PlaylistTrackRepository;

import net.solnoto.mobile.ui.dialog.DialogHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class ViewModelFactory implements Factory<LiveSetTracksAdapter> {
  private final LiveSetTracksModule module;

  private final Provider<Context> context;

  private final Provider<BackupTrigger> backupProvider;

  private final Provider<TrackPolicy> constraintsProvider;

  /**
   * Kept apart from constraintsProvider: this one carries the TrackListener<Track> and the other
   * the TrackPolicy, and the module method takes both.
   */
  private final Provider<TrackListener<Track>> trackConstraintsProvider;

  private final Provider<DialogHelper> uiProvider;

  private final Provider<EventLogger> eventProvider;

  /**
   * Supplies the PlaylistTrackRepository, which is the last argument of the module call.
   */
  private final Provider<PlaylistTrackRepository> settingsProvider;

  public ViewModelFactory(
      LiveSetTracksModule module,
      Provider<Context> context,
      Provider<BackupTrigger> backupProvider,
      Provider<TrackPolicy> constraintsProvider,
      Provider<TrackListener<Track>> trackConstraintsProvider,
      Provider<DialogHelper> uiProvider,
      Provider<EventLogger> eventProvider,
      Provider<PlaylistTrackRepository> settingsProvider) {
    // Each argument is checked only when assertions are enabled. With them off, a null is kept and
    // the failure is deferred to get().
    assert module != null;
    this.module = module;
    assert context != null;
    this.context = context;
    assert backupProvider != null;
    this.backupProvider = backupProvider;
    assert constraintsProvider != null;
    this.constraintsProvider = constraintsProvider;
    assert trackConstraintsProvider != null;
    this.trackConstraintsProvider = trackConstraintsProvider;
    assert uiProvider != null;
    this.uiProvider = uiProvider;
    assert eventProvider != null;
    this.eventProvider = eventProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LiveSetTracksAdapter get() {
    // Providers are called in the order the module method lists its parameters, context first and
    // the repository last. A null adapter from the module throws a NullPointerException instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.provideLiveSetTracksPresenter(
            context.get(),
            backupProvider.get(),
            constraintsProvider.get(),
            trackConstraintsProvider.get(),
            uiProvider.get(),
            eventProvider.get(),
            settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetTracksAdapter> create(
      LiveSetTracksModule module,
      Provider<Context> context,
      Provider<BackupTrigger> backupProvider,
      Provider<TrackPolicy> constraintsProvider,
      Provider<TrackListener<Track>> trackConstraintsProvider,
      Provider<DialogHelper> uiProvider,
      Provider<EventLogger> eventProvider,
      Provider<PlaylistTrackRepository> settingsProvider) {
    // Argument order must match the constructor's exactly. Since each provider has a distinct
    // type, a misordered call does not type-check.
    return new ViewModelFactory(
        module,
        context,
        backupProvider,
        constraintsProvider,
        trackConstraintsProvider,
        uiProvider,
        eventProvider,
        settingsProvider);
  }
}
