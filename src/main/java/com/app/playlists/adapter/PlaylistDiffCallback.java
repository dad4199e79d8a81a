/*
 * Tells DiffUtil how two playlist lists differ. Entries count as the same item when their ids
 * match, and their contents as unchanged when the track count, name and version all match.
 */
package com.app.playlists.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.app.data.Playlist;

import java.util.List;

public class PlaylistDiffCallback extends DiffUtil.Callback {

    private List<Playlist> oldItems;
    private List<Playlist> newItems;

    public PlaylistDiffCallback(List<Playlist> oldItems, List<Playlist> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list is treated as empty, so diffing from or to null reports pure inserts or
        // removals.
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).getId() == newItems.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A name difference alone is enough to rebind a row. The old item's name is dereferenced,
        // so it must be non-null.
        return oldItems.get(oldItemPosition).getTrackCount() == newItems.get(newItemPosition).getTrackCount() &&
               oldItems.get(oldItemPosition).getName().equals(newItems.get(newItemPosition).getName()) &&
               oldItems.get(oldItemPosition).getVersion() == newItems.get(newItemPosition).getVersion();
    }

}
