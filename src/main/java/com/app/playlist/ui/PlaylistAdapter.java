/*
 * RecyclerView adapter that lists playlists. setTracks swaps the list and redraws every row.
 * onCreateViewHolder inflates a row and hands it the current click listener. bind fills in the
 * row's icon tint, truncated name and track-count text. A null list behaves as an empty one.
 */
package com.app.playlist.ui;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Tools;
import com.app.data.Playlist;
import com.rumuz.app.R;

import java.util.List;
import java.util.Locale;

class PlaylistAdapter extends RecyclerView.Adapter {

    interface OnPlaylistClickListener {
        void onPlaylistClick(Playlist playlist);
    }

    private List<Playlist> tracks;

    private OnPlaylistClickListener clickListener;

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_playlist_item, parent, false);
        // The listener is captured when the holder is created, so rows made before
        // setOnPlaylistClickListener keep a null listener and ignore clicks.
        return new PlaylistViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        // This guard matters because getItemCount reports 0 for a null list, so no bind call
        // should reach here with one.
        if (tracks != null) {
            viewHolder.bind(tracks.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return tracks != null ? tracks.size() : 0;
    }

    void setTracks(List<Playlist> favorites) {
        this.tracks = favorites;
        // The whole list is redrawn, with no per-item diffing.
        notifyDataSetChanged();
    }

    void setOnPlaylistClickListener(OnPlaylistClickListener listener) {
        this.clickListener = listener;
    }

    static class PlaylistViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView descText;
        private View icon;
        private OnPlaylistClickListener listener;

        PlaylistViewHolder(View view, OnPlaylistClickListener listener) {
            super(view);
            this.listener = listener;
            icon = view.findViewById(R.id.icon);
            nameText = view.findViewById(R.id.text_name);
            descText = view.findViewById(R.id.text_desc);
        }

        void bind(final Playlist playlist) {
            // The click handler is replaced on every bind, so a recycled holder reports the
            // playlist it currently shows, not the one it showed first.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlaylistClick(playlist);
                    }
                }
            });
            // The playlist colour is added onto the icon's background drawable, so the final shade
            // depends on the drawable's own colour.
            icon.getBackground().setColorFilter(playlist.getColor(), PorterDuff.Mode.ADD);
            String name = playlist.getName();
            // Only non-null names are truncated; a null name goes to setText as is.
            name = (name != null) ? Tools.truncateLong(name) : name;
            nameText.setText(name);
            descText.setText(describe(playlist));
        }

        private String describe(Playlist playlist) {
            int count = playlist.getTrackCount();
            String desc;
            // For example, a count of 3 gives "3 " followed by the plural word that
            // getPluralString chooses for 3. A count of 0 or below uses the empty-playlist text
            // instead.
            if (count > 0) {
                String suffix = Tools.getPluralString(
                        playlist.getTrackCount(),
                        R.string.track,
                        R.string.tracks,
                        R.string.tracks2,
                        false
                );
                desc = String.format(Locale.getDefault(), "%d %s", count, suffix);
            } else {
                desc = itemView.getResources().getString(R.string.playlist_item_empty_desc);
            }
            // The whole text is lower-cased with the default locale, including the resource
            // strings.
            return desc.toLowerCase();
        }
    }
}
