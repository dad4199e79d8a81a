/*
 * Feeds SessionEntry items into vote rows through ListAdapter, which diffs each newly submitted
 * list against the current one on its own. Each row is bound with its session, its track, its
 * numbered index, the track policy, the shared listener and the host's control state.
 */
package com.app.liveset.ui.votes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.TrackListView;
import com.rumuz.app.R;

/**
 * Адаптер списка треков в плейлисте лайв сета
 */
public class TrackVoteAdapter extends ListAdapter<SessionEntry, TrackVoteViewHolder> {

    /**
     * All three are passed unchanged into every row bind.
     */
    private final TrackPolicy repository;
    private final TrackListView trackListener;
    private final ControlStates activityHost;

    /**
     * A row keeps its identity as long as its track id is unchanged. Its content counts as changed
     * when the session differs or its index shifts, so with A at 1 and B at 2 reordered to B at 1
     * and A at 2, both rows move and both are rebound with new numbers.
     */
    private static final DiffUtil.ItemCallback<SessionEntry> ITEM_CALLBACK = new DiffUtil.ItemCallback<SessionEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull SessionEntry oldItem, @NonNull SessionEntry newItem) {
            return oldItem.getSession().getTrackId() == newItem.getSession().getTrackId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull SessionEntry oldItem, @NonNull SessionEntry newItem) {
            return oldItem.getSession().equals(newItem.getSession())
                    && oldItem.getIndex() == newItem.getIndex();
        }
    };

    public TrackVoteAdapter(final TrackPolicy repository, final TrackListView listener,
                            final ControlStates activityHost) {
        super(ITEM_CALLBACK);
        this.repository = repository;
        this.trackListener = listener;
        this.activityHost = activityHost;
    }

    @Override
    public TrackVoteViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.track_vote_row, parent, false);
        return new TrackVoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TrackVoteViewHolder holder, final int position) {
        final SessionEntry track = getItem(position);
        // enumerated is always true here, so every row shows its index as subtitle and label.
        holder.bind(track.getSession(), track.getSession().getTrack(), track.getIndex(), true, repository, trackListener, activityHost);
    }
}
