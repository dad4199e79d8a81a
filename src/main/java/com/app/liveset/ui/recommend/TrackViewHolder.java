/*
 * Binds one recommendation row to a track through data binding and wires its clicks to the given
 * listener. A tap on the row calls onTrackClick, while the status icon and the binding's item
 * action both call onTrackActionClick with false.
 */
package com.app.liveset.ui.recommend;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Logger;
import com.app.Track;
import com.app.adapters.listeners.TrackActionListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.track.AbstractTrackRowBinding;

public class TrackViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = TrackViewHolder.class.getName();
    private AbstractTrackRowBinding binding;

    public TrackViewHolder(View v) {
        super(v);
        // The binding is created once per holder and reused for each track bound to it.
        binding = (AbstractTrackRowBinding) DataBindingUtil.bind(v);

    }

    public void bind(final Track track, final int position, final boolean showPosition, final boolean clickable, final TrackPolicy accessChecker, final TrackActionListener clickListener) {
        // Listeners are replaced on each bind, so a recycled row reports its current track and
        // position.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickListener.onTrackClick(track, position, showPosition);
            }
        });

        binding.infoBinding.setTrack(track);
        binding.setSelected(clickable);
        binding.setTrack(track);
        binding.setAdapterItem((clicked, inList) -> clickListener.onTrackActionClick(clicked, false));
        binding.setState(accessChecker);
        binding.setHighlighted(true);
        // Position numbers are 1-based, so position 0 shows 1. With showPosition false, the title
        // is empty.
        binding.setTitle(showPosition ? String.valueOf(position + 1) : "");

        binding.infoBinding.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onTrackActionClick(track, false);
            }
        });
        try {
            // Applies the bound values now rather than on the next frame, so a recycled row does
            // not briefly show the previous track. Failures are logged.
            binding.executePendingBindings();
        } catch (Exception exc) {
            Logger.logException(TAG, exc);
        }

    }
}
