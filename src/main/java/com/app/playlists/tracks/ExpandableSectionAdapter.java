/*
 * Lists playlist content in sections with titles. Each entry supplies its own view type, which may
 * be a track row, a plain playlist row or an expanded playlist. An expanded playlist shows its
 * tracks in a nested list. getLayoutResId and createViewHolder turn the type into a layout and
 * holder, and bindItemViewHolder fills the holder with the matching content. The presenter serves
 * as the track action listener and the playlist click listener throughout. getAllTracks flattens
 * the tracks of every entry, which getTrackAction then searches.
 */
package com.app.playlists.tracks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.adapters.HeaderFooterRecyclerAdapter;
import com.app.constraints.rules.TrackPolicy;
import com.app.data.Playlist;
import com.app.model.BaseViewHolder;
import com.app.playlists.adapter.DefaultPlaylistStyle;
import com.app.playlists.adapter.PlaylistAdapter;
import com.app.ui.playlists.PlaylistsView;
import com.app.playlist.expanded.ExpandedPlaylist;
import com.app.playlist.expanded.PlaylistContent;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableSectionAdapter<T extends PlaylistContent, VH extends RecyclerView.ViewHolder>
                        extends HeaderFooterRecyclerAdapter<T, VH> {

    /**
     * These must match the values that content items return from getViewType, since getViewTypeAt
     * reads the type from the item itself.
     */
    private static final int TYPE_TRACK = 1024;
    private static final int TYPE_PLAYLIST = 1025;
    private static final int TYPE_EXPANDED_PLAYLIST = 1026;

    private final PlaylistsView presenter;
    private final TrackPolicy displayOptions;

    public ExpandableSectionAdapter(PlaylistsView presenter, TrackPolicy optionsProvider) {
        this.presenter = presenter;
        this.displayOptions = optionsProvider;
    }

    @Override
    protected int getViewTypeAt(int position) {
        return getItems().get(position).getViewType();
    }

    @Override
    protected int getLayoutResId(int viewType) {
        switch (viewType) {
            case TYPE_TRACK:
                return R.layout.track_top_row;
            case TYPE_PLAYLIST:
                return R.layout.playlist;
            case TYPE_EXPANDED_PLAYLIST:
                return R.layout.expanded_playlist;
            default:
                // Any other type gets layout id 0.
                return 0;
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {

        switch (viewType) {
            case TYPE_TRACK: {
                // Tracks bind with their section-list position and the presenter as the action
                // listener.
                Track track = (Track) getItem(position);
                ((BaseViewHolder) viewHolder).bindTrackData(track, position,
                        false, false, displayOptions, presenter);
            }
                break;
            case TYPE_PLAYLIST:
                ((PlaylistAdapter.PlaylistViewHolder) viewHolder).bind((Playlist) getItem(position));
                break;
            case TYPE_EXPANDED_PLAYLIST:
                ((ExpandedPlaylistViewHolder) viewHolder).bind((ExpandedPlaylist) getItem(position));
                break;
        }
    }

    @Override
    protected VH createViewHolder(View view, int viewType) {
        // Unrecognized types leave this null.
        VH viewHolder = null;

        switch (viewType) {
            case TYPE_TRACK:
                viewHolder = (VH) new BaseViewHolder(view);
                break;
            case TYPE_EXPANDED_PLAYLIST:
                viewHolder = (VH) new ExpandedPlaylistViewHolder(view, presenter, displayOptions);
                break;
            case TYPE_PLAYLIST:
                // Each holder gets its own DefaultPlaylistStyle. The presenter is passed as the
                // row's ItemClickListener<Playlist>.
                viewHolder = (VH) new PlaylistAdapter.PlaylistViewHolder(view,
                        new DefaultPlaylistStyle(view.getContext()), presenter);
                break;
        }

        return viewHolder;
    }

    @Override
    public String formatSectionTitle(String title) {
        return title;
    }

    @Override
    public int getTrackAction(Track track) {
        // Finds the first track whose display name equals the given one and returns its index in
        // the flattened list, or -1. Example: entries holding [A, B] and [C] give 2 for C.
        final List<Track> set = getAllTracks();
        for (Track set1 : set) {
            if (set1.getDisplayName().equals(track.getDisplayName())) {
                return set.indexOf(set1);
            }
        }
        return -1;
    }

    @Override
    public void clearItems() {
        // Section titles are cleared too, so stale titles do not outlive their items.
        clearSectionTitles();
        super.clearItems();
    }

    public void appendSection(String title) {
        // The title is keyed at the item count plus the current title count, e.g. 3 items and 1
        // title give key 4. That places it after everything already listed, and the whole list is
        // then redrawn.
        setSectionTitle(getItems().size() + getSectionTitleCount(), title);
        notifyDataSetChanged();
    }

    public List<Track> getAllTracks() {
        List<Track> result = new ArrayList<>();
        for (T content : getItems()) {
            // Entries with no track list are skipped rather than failing.
            if (content.getTracks() != null) {
                result.addAll(content.getTracks());
            }
        }

        return result;
    }

    /**
     * Shows a playlist header above a nested vertical list of its tracks.
     */
    public static class ExpandedPlaylistViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView tracksContainer;
        private TrackListAdapter trackAdapter;
        private PlaylistAdapter.PlaylistViewHolder playlistViewHolder;

        public ExpandedPlaylistViewHolder(View itemView, PlaylistsView presenter,
                                          TrackPolicy displayOptions) {
            super(itemView);

            trackAdapter = new TrackListAdapter(presenter, displayOptions);
            // This wraps the same itemView, so the expanded layout must contain the playlist row's
            // view ids.
            playlistViewHolder = new PlaylistAdapter.PlaylistViewHolder(itemView,
                    new DefaultPlaylistStyle(itemView.getContext()), presenter);

            tracksContainer = itemView.findViewById(R.id.tracks_container);
            tracksContainer.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            tracksContainer.setAdapter(trackAdapter);
        }

        public void bind(ExpandedPlaylist expandedPlaylist) {
            // The header and the nested track list both refresh on each bind.
            playlistViewHolder.bind(expandedPlaylist.getPlaylist());
            trackAdapter.setTracks(expandedPlaylist.getTracks());
        }
    }

}
