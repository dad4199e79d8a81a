/*
 * Declares the binding contract for a list row that nests a full track row beside a progress bar,
 * an icon and a container. Subclasses implement the setters that push the listener, selection,
 * expansion, track, display policy and playlist name into the layout.
 */
package com.app.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.constraints.rules.TrackPolicy;

public abstract class ProgressItemBinding extends ViewDataBinding {

    protected ListItemHandler actionListener;

    protected boolean selected;

    protected boolean expanded;

    protected Track track;

    protected TrackPolicy displayConfig;

    protected String playlistName;

    public final ProgressBar progressBar;

    public final ImageView icon;

    public final RelativeLayout container;

    public final TrackItemBinding2 rowBinding;

    /**
     * Every view reference is final and assigned once here, so a binding instance stays tied to
     * one inflated layout for its whole life.
     */
    protected ProgressItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBar, ImageView icon, RelativeLayout container, TrackItemBinding2 rowBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.icon = icon;
        this.container = container;
        this.rowBinding = rowBinding;
        // Registers rowBinding as a child of this binding, so the data binding library treats the
        // nested row as part of this layout rather than as a separate root.
        setContainedBinding(rowBinding);
    }

    public abstract void setActionListener(ListItemHandler actionListener);

    public abstract void setSelected(boolean selected);

    /**
     * expanded is declared only here; its effect depends on the subclass.
     */
    public abstract void setExpanded(boolean expanded);

    public abstract void setTrack(Track track);

    public abstract void setDisplayConfig(TrackPolicy displayConfig);

    public abstract void setPlaylistName(String playlistName);
}
