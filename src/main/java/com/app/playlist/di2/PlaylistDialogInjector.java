/*
 * Injection entry point for the create-playlist dialog; DaggerPlaylistComponent implements it by
 * setting the dialog's presenter.
 */
package com.app.playlist.di2;

import com.app.playlist.ui2.CreatePlaylistDialog;

public interface PlaylistDialogInjector {
  void inject(CreatePlaylistDialog dialog);
}
