/*
 * Declares the colors and track-count caption that a playlist row uses.
 */
package com.app.playlists.adapter;

import com.app.data.Playlist;

public interface PlaylistStyle {

    int getPrimaryColor();

    int getTranslucentColor();

    String formatTrackCount(Playlist playlist);

}
