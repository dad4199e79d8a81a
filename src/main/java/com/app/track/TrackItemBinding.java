package com.app.track;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.app.Track;
import com.app.constraints.rules.TrackPolicy;

/**
 * Binding of another user's live set chat track message (item_chat_track): besides the track,
 * the rules decide whether the play button may start it.
 */
public class TrackItemBinding extends TrackViewBinding {

    protected TrackPolicy rules;

    public TrackItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    public void setRules(TrackPolicy rules) {
        this.rules = rules;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        super.executeBindings();
        Track track = getTrack();
        playPauseButton.setEnabled(track != null && (rules == null || rules.isAllowed(track)));
    }
}
