/*
 * Declares the views and bound variables of a track list row as an abstract data-binding class. A
 * subclass passes the inflated views to the constructor, which stores each one in a public final
 * field. The subclass also implements the five abstract setters that supply the track, adapter,
 * constraints, label and highlight flag.
 */
package com.app.track;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.constraints.rules.TrackPolicy;
import com.app.ui.custom.WidthWrappedText;

/**
 * The fields named trackTitle2 to trackTitle6 hold different widget types (WidthWrappedText,
 * TextView, LinearLayout), so go by each field's declared type rather than its name.
 */
public abstract class TrackItemBinding3 extends ViewDataBinding {

    public final ImageButton downloadButton;
    public final TextView durationText;
    public final TextView artistText;
    public final ImageView badgeImage;
    public final TextView nameText;
    public final TextView trackTitle5;
    public final ImageButton moreButton;
    public final ImageView iconImage;
    public final LinearLayout infoLayout;
    public final RelativeLayout rootLayout;
    public final TextView sizeLabel;
    public final TextView sizeText;
    public final TextView timeText;
    public final TextView trackTitle3;
    public final WidthWrappedText trackTitle2;
    public final TextView trackTitle4;
    public final LinearLayout trackTitle6;
    public final LinearLayout contentLayout;
    public final ImageView coverImage;

    /**
     * These back the bound variables. Nothing in this class reads them; the abstract setters
     * decide how each one is stored.
     */
    protected ListItemHandler adapter;
    protected TrackPolicy constraints;

    protected String label;

    protected boolean highlighted;

    protected Track track;

    /**
     * The view parameters follow the field order, so a subclass must pass each view in exactly
     * this position. The assignments do no checks, so a null view is stored as null.
     */
    protected TrackItemBinding3(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton downloadButton, TextView durationText, TextView artistText, ImageView badgeImage
            , TextView nameText, TextView trackTitle5, ImageButton moreButton, ImageView iconImage
            , LinearLayout infoLayout, RelativeLayout rootLayout, TextView sizeLabel, TextView sizeText
            , TextView timeText, TextView trackTitle3, WidthWrappedText trackTitle2, TextView trackTitle4
            , LinearLayout trackTitle6, LinearLayout contentLayout, ImageView coverImage
    ) {
        // _localFieldCount tells ViewDataBinding how many observable slots a subclass may register
        // for change listening.
        super(_bindingComponent, _root, _localFieldCount);

        this.downloadButton = downloadButton;
        this.durationText = durationText;
        this.artistText = artistText;
        this.badgeImage = badgeImage;
        this.nameText = nameText;
        this.trackTitle5 = trackTitle5;
        this.moreButton = moreButton;
        this.iconImage = iconImage;
        this.infoLayout = infoLayout;
        this.rootLayout = rootLayout;
        this.sizeLabel = sizeLabel;
        this.sizeText = sizeText;
        this.timeText = timeText;
        this.trackTitle3 = trackTitle3;
        this.trackTitle2 = trackTitle2;
        this.trackTitle4 = trackTitle4;
        this.trackTitle6 = trackTitle6;
        this.contentLayout = contentLayout;
        this.coverImage = coverImage;
    }

    /**
     * Each setter is abstract; whether it stores the value or requests a rebind is up to the
     * subclass.
     */
    public abstract void setTrack(Track track);

    public abstract void setAdapter(ListItemHandler adapter);

    public abstract void setConstraints(TrackPolicy constraints);

    public abstract void setLabel(String label);

    public abstract void setHighlighted(boolean highlighted);

}
