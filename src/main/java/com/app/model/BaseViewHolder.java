package com.app.model;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.adapters.listeners.TrackActionListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.track.BaseTrackBinding;

/**
 * A track row (track_top_row) of the track lists. A tap on the row or its cover plays the track;
 * the download and menu buttons report an action click.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final BaseTrackBinding binding;

    public BaseViewHolder(View itemView) {
        super(itemView);
        binding = (BaseTrackBinding) DataBindingUtil.bind(itemView);
    }

    /**
     * @param showPosition the row shows its 1-based position as subtitle
     * @param selected     the row is marked
     */
    public void bindTrackData(final Track track, final int position, final boolean showPosition, boolean selected,
                              TrackPolicy policy, final TrackActionListener listener) {
        binding.setTrack(track);
        binding.setConstraintState(policy);
        binding.setSelected(selected);
        binding.setSubtitle(showPosition ? String.valueOf(position + 1) : null);
        binding.setAdapter(new ListItemHandler() {
            @Override
            public void onTrackClick(Track clicked, boolean inList) {
                if (listener != null) {
                    listener.onTrackClick(clicked, position, inList);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTrackClick(track, position, showPosition);
                }
            }
        });
        View.OnClickListener action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTrackActionClick(track, false);
                }
            }
        };
        binding.trackRow.downloadButton.setOnClickListener(action);
        binding.trackRow.moreButton.setOnClickListener(action);
        binding.executePendingBindings();
    }
}
