/*
 * Declares one method, inject, which takes a PlaylistsFragment to receive its dependencies.
 */
package com.app.injection.module;

import com.app.playlists.ui.PlaylistsFragment;

public interface Injector {
    void inject(PlaylistsFragment activity);
}
