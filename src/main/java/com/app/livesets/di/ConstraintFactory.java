/*
 * Supplies a TrackListener<Track> by calling the module's provideTrackQueue with no arguments on
 * each get(), and rejects a null result through Preconditions.checkNotNull.
 */
package com.app.livesets.di;

import com.app.Track;
import com.app.constraints.TrackListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class ConstraintFactory implements Factory<TrackListener<Track>> {
  private final LiveSetTracksModule module;

  public ConstraintFactory(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TrackListener<Track> get() {
    return Preconditions.checkNotNull(
        module.provideTrackQueue(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor; it stores the module and does nothing else.
   */
  public static Factory<TrackListener<Track>> create(LiveSetTracksModule module) {
    return new ConstraintFactory(module);
  }
}
