package com.app.track;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.ui.custom.IconTextMenuItem;

/**
 * Binding of the track popup menu: its items, and the track whose download state the download
 * item shows.
 */
public abstract class AbstractTrackMenuBinding extends ViewDataBinding {

    public final IconTextMenuItem addItem;

    public final IconTextMenuItem allTracksItem;

    public final IconTextMenuItem dislikeItem;

    public final IconTextMenuItem downloadItem;

    public final IconTextMenuItem equalizerItem;

    public final IconTextMenuItem infoItem;

    public final IconTextMenuItem likeItem;

    public final IconTextMenuItem shareItem;

    public final IconTextMenuItem timerItem;

    protected Track track;

    protected AbstractTrackMenuBinding(Object bindingComponent, View root, int localFieldCount,
            IconTextMenuItem addItem, IconTextMenuItem allTracksItem, IconTextMenuItem dislikeItem,
            IconTextMenuItem downloadItem, IconTextMenuItem equalizerItem, IconTextMenuItem infoItem,
            IconTextMenuItem likeItem, IconTextMenuItem shareItem, IconTextMenuItem timerItem) {
        super(bindingComponent, root, localFieldCount);
        this.addItem = addItem;
        this.allTracksItem = allTracksItem;
        this.dislikeItem = dislikeItem;
        this.downloadItem = downloadItem;
        this.equalizerItem = equalizerItem;
        this.infoItem = infoItem;
        this.likeItem = likeItem;
        this.shareItem = shareItem;
        this.timerItem = timerItem;
    }

    public abstract void setTrack(Track track);
}
