/*
 * Declares the views and inputs of a track row that wraps a nested track item binding. The
 * constructor stores seven views, one of them the nested binding, and the abstract setters let a
 * subclass take a track, a subtitle and a selected flag and redraw from them.
 */
package com.app.track;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.Track;

public abstract class TrackRowBinding3 extends ViewDataBinding {

    public final ProgressBar progressBar;

    public final ImageView coverImage;

    public final TextView titleView;

    public final FrameLayout deletedMaskHolder;

    public final LinearLayout container;

    public final TrackItemBinding4 trackItem;

    public final RelativeLayout rootView;

    protected Track track;

    protected String subtitle;

    protected boolean selected;

    protected TrackRowBinding3(Object _bindingComponent, View _root, int _localFieldCount,
        ProgressBar progressBar, ImageView coverImage, TextView titleView,
        FrameLayout deletedMaskHolder, LinearLayout container, TrackItemBinding4 trackItem,
        RelativeLayout rootView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.coverImage = coverImage;
        this.titleView = titleView;
        this.deletedMaskHolder = deletedMaskHolder;
        this.container = container;
        this.trackItem = trackItem;
        // Registers trackItem as a child binding of this row; it must follow the assignment above,
        // since it reads the field.
        setContainedBinding(this.trackItem);
        this.rootView = rootView;
    }

    public abstract void setTrack(Track track);

    public abstract void setSubtitle(String subtitle);

    public abstract void setSelected(boolean selected);
}
