/*
 * Joins the track-action and playlist item-click listeners into one type without adding members.
 */
package com.app.ui.playlists;

import com.app.adapters.listeners.TrackActionListener;
import com.app.playlists.adapter.PlaylistAdapter;

public interface PlaylistsView extends TrackActionListener, PlaylistAdapter.ItemClickListener {
}
