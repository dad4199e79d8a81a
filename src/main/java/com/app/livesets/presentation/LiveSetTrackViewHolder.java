/*
 * Holds one live-set track row. The constructor binds the row view through data binding. bind
 * sends row taps to the given TrackActionListener and overflow-dot taps to a lazily created popup
 * menu, then pushes the track, flags and policy into the binding.
 */
package com.app.livesets.presentation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Logger;
import com.app.Track;
import com.app.adapters.callbacks.TrackActionListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.track.ProgressItemBinding;
import net.solnoto.mobile.ui.popup.PopupMenu;

public class LiveSetTrackViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = LiveSetTrackViewHolder.class.getName();
    public ProgressItemBinding binding;
    private PopupMenu optionsMenu;

    /**
     * The popup is built on the first menu tap and reused for the life of the holder, so rows that
     * are never tapped build none.
     */
    private PopupMenu getOptionsMenu() {
        if (optionsMenu == null) {
            optionsMenu = new PopupMenu(itemView.getContext());
        }
        return optionsMenu;
    }

    public LiveSetTrackViewHolder(View itemView) {
        super(itemView);
        binding = (ProgressItemBinding) androidx.databinding.DataBindingUtil.bind(itemView);
    }


    private static void onItemClick(TrackActionListener listener, Track track, int position, boolean hasOptions, View optionsButton) {
        listener.onItemClick(track, position, hasOptions);
    }

    public void bind(Track track, int position, boolean hasOptions, boolean expanded, TrackPolicy displayConfig, TrackActionListener listener) {
        itemView.setOnClickListener((v) -> onItemClick(listener, track, position, hasOptions, v));
        binding.rowBinding.dotMenu.setOnClickListener((v) -> onMenuClick(track, v));
        binding.setExpanded(expanded);
        binding.setTrack(track);
        binding.rowBinding.setTrack(track);
        binding.setActionListener(listener);
        binding.setDisplayConfig(displayConfig);
        binding.setSelected(true);
        // Example: position 0 with options shows "1". Without options the label is set to "", so a
        // recycled row does not keep an old number.
        binding.setPlaylistName(hasOptions ? String.valueOf(position + 1) : "");
        // A failure while flushing the bindings is logged here instead of propagating out of bind.
        try {
            binding.executePendingBindings();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    private void onMenuClick(Track track, View v) {
        getOptionsMenu().show(binding.rowBinding.anchorView, track);
    }
}
