package com.app.track;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.DataBindingComponent;

import com.app.Track;
import com.rumuz.app.R;

/**
 * Binding of a live set chat track message of the current user (item_chat_current_user_track):
 * the play button shows only for a track that is set. The inner track row has its own binding
 * (TrackItemBinding4).
 */
public class TrackViewBinding extends androidx.databinding.ViewDataBinding {

    public final ImageButton playPauseButton;

    protected Track track;

    private long dirtyFlags = 1L;

    public TrackViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        playPauseButton = root.findViewById(R.id.button_play_pause);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setTrack(Track track) {
        this.track = track;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        requestRebind();
    }

    public Track getTrack() {
        return track;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
        playPauseButton.setEnabled(track != null);
    }
}
