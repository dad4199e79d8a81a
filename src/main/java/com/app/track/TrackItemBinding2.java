/*
 * Declares the binding contract for a single track row. It holds final references to the row's
 * text views, badges, icons, buttons and layout containers. The setters that feed the row its
 * click handler, selection flag, track, display policy and playlist name are left to subclasses. A
 * concrete subclass maps the inflated views into the constructor and recomputes what they show
 * whenever one of those inputs changes.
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

public abstract class TrackItemBinding2 extends ViewDataBinding {

    /**
     * These protected fields are the input state shared with subclasses: the setters write them,
     * and the subclass reads them back when it rebinds or handles a click.
     */
    protected ListItemHandler actionListener;

    protected boolean selected;

    protected Track track;

    protected TrackPolicy displayConfig;

    protected String playlistName;

    public final TextView explicitBadge;

    public final TextView qualityBadge;

    public final ImageView statusIcon;

    public final TextView durationText;

    public final ImageButton removeButton;

    public final ImageView playButton;

    public final LinearLayout statusContainer;

    public final RelativeLayout itemContainer;

    public final TextView sizeText;

    public final ImageView dotMenu;

    public final TextView albumText;

    public final TextView moreInfoText;

    public final View anchorView;

    public final TextView artistText;

    public final WidthWrappedText titleText;

    public final TextView fileSizeText;

    public final LinearLayout titleContainer;

    public final LinearLayout rootLayout;

    public final ImageView downloadIcon;

    /**
     * Stores each view that has already been looked up from the inflated layout. Many arguments
     * share a type, so the order a subclass passes must match this parameter list exactly, or
     * views end up in the wrong fields without any compile error.
     */
    protected TrackItemBinding2(Object _bindingComponent, View _root, int _localFieldCount, TextView explicitBadge, TextView qualityBadge, ImageView statusIcon, TextView durationText, ImageButton removeButton, ImageView playButton, LinearLayout statusContainer, RelativeLayout itemContainer, TextView sizeText, ImageView dotMenu, TextView albumText, TextView moreInfoText, View anchorView, TextView artistText, WidthWrappedText titleText, TextView fileSizeText, LinearLayout titleContainer, LinearLayout rootLayout, ImageView downloadIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.explicitBadge = explicitBadge;
        this.qualityBadge = qualityBadge;
        this.statusIcon = statusIcon;
        this.durationText = durationText;
        this.removeButton = removeButton;
        this.playButton = playButton;
        this.statusContainer = statusContainer;
        this.itemContainer = itemContainer;
        this.sizeText = sizeText;
        this.dotMenu = dotMenu;
        this.albumText = albumText;
        this.moreInfoText = moreInfoText;
        this.anchorView = anchorView;
        this.artistText = artistText;
        this.titleText = titleText;
        this.fileSizeText = fileSizeText;
        this.titleContainer = titleContainer;
        this.rootLayout = rootLayout;
        this.downloadIcon = downloadIcon;
    }

    public abstract void setActionListener(ListItemHandler actionListener);

    public abstract void setSelected(boolean selected);

    public abstract void setTrack(Track track);

    public abstract void setDisplayConfig(TrackPolicy displayConfig);

    public abstract void setPlaylistName(String playlistName);
}
