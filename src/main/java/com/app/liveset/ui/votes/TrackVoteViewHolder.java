/*
 * Holds one vote row and rebinds it for each SessionEntry the adapter passes in. A session with an
 * end time gets a mask that blocks taps and has its click handlers removed; any other session gets
 * one shared click listener that sends row taps, menu taps and vote taps to the TrackListView by
 * view id. A popup menu is created on first use and kept for the life of the holder.
 */
package com.app.liveset.ui.votes;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Logger;
import com.app.Track;
import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.TrackSession;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.TrackListView;
import com.app.track.TrackItemBinding4;
import com.app.track.TrackRowBinding3;
import com.rumuz.app.R;

import net.solnoto.mobile.ui.popup.PopupMenu;

public class TrackVoteViewHolder extends RecyclerView.ViewHolder {

    private final static String TAG = TrackVoteViewHolder.class.getName();

    private TrackItemBinding4 voteView;
    private TrackRowBinding3 binding;
    private ImageView menuButton;
    private ImageView voteUpButton;
    private ImageView voteDownButton;
    private View.OnClickListener itemClickListener;
    private PopupMenu popupMenu;
    private View popupAnchor;
    private View deletedMask;

    public TrackVoteViewHolder(final View itemView) {
        super(itemView);

        // The outer row binding and the nested vote binding are set up once here, and bind only
        // updates them.
        binding = (TrackRowBinding3) DataBindingUtil.bind(itemView);
        voteView = (TrackItemBinding4) DataBindingUtil.bind(itemView.findViewById(R.id.track_vote));
        menuButton = itemView.findViewById(R.id.track_dot_menu);
        popupAnchor = itemView.findViewById(R.id.track_popup_anchor);
        voteUpButton = itemView.findViewById(R.id.vote_up);
        voteDownButton = itemView.findViewById(R.id.vote_down);
        deletedMask = itemView.findViewById(R.id.track_deleted_mask);
        // The no-op listener makes the mask consume taps, so rows beneath it cannot be pressed.
        deletedMask.setOnClickListener(TrackVoteViewHolder::onDeletedMaskClicked);
    }

    private static void onDeletedMaskClicked(View view) {
    }

    public void bind(final TrackSession track, final Track item, final int position, final boolean enumerated, TrackPolicy constraints,
                     final TrackListView listener, ControlStates host) {
        // Holders are recycled, so both branches reset the mask and the listener; a stale listener
        // from an earlier session would otherwise stay on the views.
        if (track.hasEndTime()) {
            deletedMask.setVisibility(View.VISIBLE);
            itemClickListener = null;
        } else {
            deletedMask.setVisibility(View.GONE);
            // A single listener serves every view and picks the action from the clicked view's id;
            // an id with no matching case does nothing.
            itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    switch (v.getId()) {
                        case R.id.positionView:
                        case R.id.titlePanel:
                            listener.onTrackClick(item, position, enumerated);
                            break;
                        case R.id.track_dot_menu:
                            // The menu is anchored to popupAnchor, not to the button that was
                            // tapped.
                            getPopupMenu().show(popupAnchor, item);
                            break;
                        case R.id.vote_down:
                            listener.onTrackDeselected(track);
                            break;
                        case R.id.vote_up:
                            listener.onTrackSelected(track);
                            break;
                    }
                }
            };
        }
        binding.trackItem.artistView.setOnClickListener(itemClickListener);
        binding.titleView.setOnClickListener(itemClickListener);
        menuButton.setOnClickListener(itemClickListener);
        voteView.voteUpButton.setOnClickListener(itemClickListener);
        voteView.voteDownButton.setOnClickListener(itemClickListener);
        voteView.setLiveSetItem(track);
        voteView.setViewState(host);
        binding.setTrack(item);
        binding.setSelected(track.isEnabled());
        // When enumerated is false, the subtitle and the label are empty strings.
        binding.setSubtitle(enumerated ? String.valueOf(position) : "");
        voteView.setRules(constraints);
        voteView.setLabel(enumerated ? String.valueOf(position) : "");
        // Exceptions from executePendingBindings() are logged and not rethrown, so bind always
        // returns normally.
        try {
            // Forces the vote binding to apply now, so a recycled row does not show the previous
            // session's votes for a frame.
            voteView.executePendingBindings();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Created on first use and then kept for every later bind of this holder.
     */
    private PopupMenu getPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(itemView.getContext());
        }
        return popupMenu;
    }
}
