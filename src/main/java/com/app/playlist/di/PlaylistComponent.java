/*
 * Declares the one injection entry point that fills in a PlaylistDialog's dependencies.
 */
package com.app.playlist.di;

import com.app.playlist.ui.PlaylistDialog;

public interface PlaylistComponent {
    void inject(PlaylistDialog playlistDialog);
}
