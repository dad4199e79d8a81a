/*
 * Adapts the shared track list adapter for the recommendation screen. Every row uses one fixed
 * layout and a TrackViewHolder, and each bound row sends its clicks to the listener given at
 * construction. Playing a track from this list starts playback of that one track through the main
 * service.
 */
package com.app.liveset.ui.recommend;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.adapters.TrackListAdapter;
import com.app.adapters.listeners.TrackActionListener;
import com.app.analytics.EventLogger;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.rotation.SingleTrackRotator;
import com.rumuz.app.R;

import net.solnoto.mobile.ui.dialog.DialogHelper;

public class RecommendAdapter extends TrackListAdapter {

    /**
     * Receives row and action clicks from every bound TrackViewHolder. It is held here, separate
     * from the listeners passed to the superclass.
     */
    private TrackActionListener clickListener;

    public RecommendAdapter(Context context, TrackActionListener listener, BackupTrigger backupImpl, TrackPolicy accessChecker, TrackListener<Track> actionsLister, DialogHelper loginView, PlaylistTrackRepository playlistTrackRepository, EventLogger analytics) {
        super(context, backupImpl, accessChecker, actionsLister, loginView, playlistTrackRepository, analytics);
        clickListener = listener;
    }


    @Override
    protected RecyclerView.ViewHolder createViewHolder(final View view, final int viewType) {
        return new TrackViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, final int position, final int velocity) {
        // A null item leaves the holder as it was last bound, including its old click listeners.
        final Track track = (Track)this.getItem(position);
        if (track != null) {
            ((TrackViewHolder)holder).bind(track, position, showPosition, showArtwork, accessChecker, clickListener);
        }
    }

    @Override
    protected void playTrack(final Track track) {
        // Playback needs a non-empty list and a running main service; otherwise the call does
        // nothing. The rotator is built from the clicked track alone.
        if (getContentCount() > 0 && getMainService() != null) {
            getMainService().play(track, new SingleTrackRotator(track));
        }
    }

    @Override
    protected int getLayoutResId(final int viewType) {
        // The same layout is returned for every view type.
        return R.layout.track_for_recommend;
    }


}
