/*
 * Holds the views of a track info layout as public final fields, set once by the constructor. It
 * also declares four abstract setters through which a concrete binding receives a track, a
 * selected flag, a ListItemHandler and a TrackPolicy. The protected fields keep those inputs for
 * the concrete binding to read when it binds. TrackRowBinding2 calls these setters from its own
 * pass and then runs this binding's pending work.
 */
package com.app.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.constraints.rules.TrackPolicy;
import com.app.ui.custom.WidthWrappedText;

public abstract class AbstractTrackInfoBinding extends ViewDataBinding {

    /**
     * These hold the last values passed to the setters below and are read by the subclass during
     * binding; the object fields stay null until their setter is called.
     */
    protected Track track;
    protected boolean selected;
    protected ListItemHandler adapterItem;
    protected TrackPolicy state;
    public final TextView titleView;
    public final TextView durationView;
    public final ImageView playIcon;
    public final TextView subtitleView;
    public final ImageView statusIcon;
    public final RelativeLayout rootLayout;
    public final TextView badgeView;
    public final TextView timeView;
    public final TextView countView;
    public final TextView labelView;
    public final WidthWrappedText wrappedText;
    public final TextView extraView;
    public final LinearLayout leftContainer;
    public final LinearLayout rightContainer;
    public final ImageView coverImage;

    /**
     * fieldCount is passed to ViewDataBinding as the number of observable local fields the
     * concrete binding can register. The view arguments are stored as given.
     */
    protected AbstractTrackInfoBinding(Object bindingComponent, View root, int fieldCount,
                                       TextView titleView, TextView durationView, ImageView playIcon, TextView subtitleView, ImageView statusIcon, RelativeLayout rootLayout,
                                       TextView badgeView, TextView timeView, TextView countView, TextView labelView, WidthWrappedText wrappedText, TextView extraView,
                                       LinearLayout leftContainer, LinearLayout rightContainer, ImageView coverImage) {
        super(bindingComponent, root, fieldCount);

        this.titleView = titleView;
        this.durationView = durationView;
        this.playIcon = playIcon;
        this.subtitleView = subtitleView;
        this.statusIcon = statusIcon;
        this.rootLayout = rootLayout;
        this.badgeView = badgeView;
        this.timeView = timeView;
        this.countView = countView;
        this.labelView = labelView;
        this.wrappedText = wrappedText;
        this.extraView = extraView;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.coverImage = coverImage;
    }

    /**
     * Whether a setter marks anything dirty or schedules a rebind is decided entirely by the
     * concrete binding.
     */
    public abstract void setTrack(Track track);

    public abstract void setSelected(boolean selected);

    public abstract void setAdapterItem(ListItemHandler listItemHandler);

    public abstract void setState(TrackPolicy trackPolicy);
}
