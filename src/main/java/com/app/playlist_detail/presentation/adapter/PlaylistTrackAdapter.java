/*
 * Extends the shared track cursor adapter for a playlist. In edit mode a row's more button removes
 * that track, its download button starts a drag through the ItemTouchHelper, and moveTrack swaps
 * tracks as rows are dragged. Both a removal and a move first tell the OnChangeListener. The list
 * given to setItems is kept in tracks2, so buildSections can show it again after replaceTracks has
 * put another list in place, and download retries use it too.
 */
package com.app.playlist_detail.presentation.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.Track;
import com.app.adapters.TrackCursorAdapter;
import com.app.analytics.EventLogger;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.model.BaseViewHolder;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.track_menu.TrackMenuActivity;

import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Playlist track list with an edit mode that shows remove buttons and drag handles in place of the
 * usual actions (download, and the row's menu: the track menu screen). tracks2 keeps the last list
 * given to setItems.
 */
public class PlaylistTrackAdapter extends TrackCursorAdapter {
    
    private static final String TAG = PlaylistTrackAdapter.class.getName();
    private ArrayList<Track> tracks2;
    private OnChangeListener listener;
    private boolean editMode = false;
    private ItemTouchHelper touchHelper;
    
    public PlaylistTrackAdapter(
            Context context,
            BackupTrigger backupTrigger,
            TrackPolicy trackPolicy,
            TrackListener<Track> trackListener,
            DialogHelper dialogHelper,
            PlaylistTrackRepository playlistTrackStorage,
            EventLogger eventLogger
    ) {
        super(context, backupTrigger, trackPolicy, trackListener, dialogHelper, playlistTrackStorage, eventLogger);
        // The footer row is turned off for this list.
        setFooterEnabled(false);
    }
    
    public void setEditMode(boolean editMode) {
        // editMode is read only in bindItemViewHolder, so rows already bound keep their old
        // listeners until they are bound again.
        this.editMode = editMode;
    }
    
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }
    
    @Override protected void bindItemViewHolder(final RecyclerView.ViewHolder viewHolder, int position, int dataPosition) {
        // The row is bound first: it sets the row buttons' click listeners, which edit mode
        // replaces below.
        super.bindItemViewHolder(viewHolder, position, dataPosition);
        final BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // Both buttons show in both modes: outside edit mode they are the row's download control
        // and its menu.
        holder.binding.trackRow.moreButton.setVisibility(View.VISIBLE);
        if (editMode) {
            holder.binding.trackRow.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position is read at click time rather than the bound position, so
                    // the right row is removed after earlier removals or moves; NO_POSITION is
                    // filtered out in showMessage.
                    showMessage(viewHolder.getLayoutPosition());
                }
            });
            holder.binding.trackRow.moreButton.setTag(position);
            
            holder.binding.trackRow.downloadButton.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                        if (touchHelper != null) {
                            touchHelper.startDrag(holder);
                        }
                    }
                    // Returning false leaves the touch event unconsumed, so the button's other
                    // handling still runs; the drag is started on both press and release.
                    return false;
                }
            });
        } else {
            // The track is taken at bind time, so the menu opens for the track this row was last
            // bound to.
            final Track track = getItem(position);
            holder.binding.trackRow.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackMenuActivity.start(context, track);
                }
            });
        }
    }
    
    public interface OnChangeListener {
        
        void onChanged();
        
    }
    
    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }
    
    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }
    
    private void showMessage(int dataPosition) {
        if (dataPosition != RecyclerView.NO_POSITION) {
            // The listener hears of the change before the track is removed.
            notifyListener();
            
            List<Track> tracks = getItems();
            // The layout position is mapped through getDataPosition, and the track is removed from
            // the list returned by getItems.
            tracks.remove(getDataPosition(dataPosition));
            
            notifyDataSetChanged();
        }
    }
    
    @Override public void setItems(ArrayList<Track> tracks) {
        this.tracks2 = tracks;
        super.setItems(tracks);
    }
    
    public void moveTrack(int fromPosition, int toPosition) {
        notifyListener();
        
        List<Track> tracks = getItems();
        
        // Swaps the two entries, so for rows that are not adjacent the target row is also moved
        // back to fromPosition.
        Collections.swap(tracks, getDataPosition(fromPosition), getDataPosition(toPosition));
        
        notifyItemMoved(fromPosition, toPosition);
        // For a move from 2 to 5, the first notice puts the dragged row at 5 and shifts rows 3 to
        // 5 up one, so the old row 5 sits at 4; this second notice moves it from 4 to 2, matching
        // the swap.
        if (Math.abs(fromPosition - toPosition) > 1) {
            notifyItemMoved(fromPosition < toPosition ? toPosition - 1 : toPosition + 1, fromPosition);
        }
    }
    
    public void addTrack(String message) {
        // The title goes at the index just past the last item, for example 5 when there are five
        // items.
        int position = getItems().size();
        setSectionTitle(position, message);
    }
    
    public void replaceTracks(ArrayList<Track> tracks) {
        // Shows a different list without changing tracks2, so buildSections can bring the earlier
        // list back.
        clearItems();
        super.setItems(tracks);
    }
    
    public void buildSections() {
        clearItems();
        // Restores the list last passed to setItems, undoing replaceTracks.
        super.setItems(tracks2);
    }
    
    @Override protected List<Track> retryFailedDownloads() {
        // Retries use tracks2, not a list put in place by replaceTracks.
        return tracks2;
    }
    
}
