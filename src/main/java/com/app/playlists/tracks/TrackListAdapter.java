/*
 * Shows a flat list of tracks, every one in the same top-row layout, bound with fixed flags and
 * the given action listener and display policy. ExpandableSectionAdapter uses it as the inner list
 * of an expanded playlist and feeds it through setTracks.
 */
package com.app.playlists.tracks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.adapters.listeners.TrackActionListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.model.BaseViewHolder;
import com.rumuz.app.R;

import java.util.List;

class TrackListAdapter extends RecyclerView.Adapter{

    private final TrackActionListener trackActions;
    private final TrackPolicy displayOptions;

    private List<Track> tracks;

    public TrackListAdapter(TrackActionListener trackActions, TrackPolicy displayOptions) {
        this.trackActions = trackActions;
        this.displayOptions = displayOptions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createTrackViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewholder, int position) {
        bindTrack((BaseViewHolder) baseViewholder, position);
    }

    public void bindTrack(BaseViewHolder baseViewholder, int position) {
        // Every row passes 0 as its position, whatever its index in the list.
        baseViewholder.bindTrackData(
                tracks.get(position),
                0,
                false,
                false,
                displayOptions,
                trackActions);
    }

    public BaseViewHolder createTrackViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.track_top_row, parent, false);

        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Before the first setTracks call the list is null, and the adapter shows no rows.
        if (tracks == null) return 0;
        return tracks.size();
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;

        // Each new list redraws every row instead of diffing against the previous one.
        notifyDataSetChanged();
    }
}
