/*
 * Supplies a PlaylistTrackRepository. Every get call makes LiveSetTracksModule.provideContentInfo
 * build a fresh repository over the app's database helper and content resolver.
 */
package com.app.livesets.di;

import com.app.playlist3.PlaylistTrackRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentInfoProvider implements Factory<PlaylistTrackRepository> {
  private final LiveSetTracksModule module;

  public ContentInfoProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PlaylistTrackRepository get() {
    // No instance is reused, so two injections produce two repositories.
    return Preconditions.checkNotNull(
        module.provideContentInfo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaylistTrackRepository> create(LiveSetTracksModule module) {
    return new ContentInfoProvider(module);
  }
}
