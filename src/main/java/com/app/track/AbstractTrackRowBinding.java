/*
 * Base for a track row binding that owns a progress bar, a row layout and a nested
 * AbstractTrackInfoBinding. It declares setters for six inputs, each kept in a protected field.
 * The constructor attaches the nested binding to this one, so the child is driven from the row
 * binding.
 */
package com.app.track;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.constraints.rules.TrackPolicy;

public abstract class AbstractTrackRowBinding extends ViewDataBinding {
    protected ListItemHandler adapterItem;
    protected boolean selected;
    protected Track track;
    protected boolean highlighted;
    protected TrackPolicy state;
    protected String title;
    public final ProgressBar progressBar;
    public final RelativeLayout rowLayout;
    public final AbstractTrackInfoBinding infoBinding;

    protected AbstractTrackRowBinding(Object bindingComponent, View root, int fieldCount, ProgressBar progressBar, RelativeLayout rowLayout, AbstractTrackInfoBinding infoBinding) {
        super(bindingComponent, root, fieldCount);

        this.progressBar = progressBar;
        this.rowLayout = rowLayout;
        this.infoBinding = infoBinding;
        // Registering the nested binding as contained routes any rebind it requests through this
        // row binding, instead of scheduling it on its own.
        this.setContainedBinding(this.infoBinding);
    }

    public abstract void setTrack(Track track);

    public abstract void setAdapterItem(ListItemHandler listItemHandler);

    public abstract void setState(TrackPolicy trackPolicy);

    public abstract void setTitle(String title);

    public abstract void setSelected(boolean selected);

    public abstract void setHighlighted(boolean highlighted);
}
