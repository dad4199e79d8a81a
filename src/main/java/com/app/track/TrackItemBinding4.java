/*
 * Declares the bound views and inputs of one track row item: eleven view references, fixed at
 * construction, and four input fields that subclasses fill through the abstract setters. The
 * ViewDataBinding base, given the binding component, root view and count of observed fields,
 * schedules and runs the rebinds that copy those inputs onto the views.
 */
package com.app.track;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.TrackSession;
import com.app.liveset.ui.ControlStates;
import com.app.ui.custom.WidthWrappedText;

public abstract class TrackItemBinding4 extends ViewDataBinding {

    public final TextView durationView;

    public final TextView selectedView;

    public final LinearLayout artistView;

    public final TextView playsView;

    public final LinearLayout detailsContainer;

    public final TextView artistNameView;

    public final WidthWrappedText titleView;

    public final LinearLayout ratingContainer;

    public final TextView playCountView;

    public final ImageButton voteDownButton;

    public final ImageButton voteUpButton;

    /**
     * The four inputs below are protected so that a subclass's setters can store them and its bind
     * pass can read them; callers change them only through the setters.
     */
    protected ControlStates viewState;

    protected TrackPolicy rules;

    protected TrackSession liveSetItem;

    protected String label;

    /**
     * The views arrive already found and cast; this constructor hands only the first three
     * arguments to the base and stores each view.
     */
    protected TrackItemBinding4(Object _bindingComponent, View _root, int _localFieldCount,
        TextView durationView, TextView selectedView, LinearLayout artistView,
        TextView playsView, LinearLayout detailsContainer, TextView artistNameView,
        WidthWrappedText titleView, LinearLayout ratingContainer, TextView playCountView,
        ImageButton voteDownButton, ImageButton voteUpButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.durationView = durationView;
        this.selectedView = selectedView;
        this.artistView = artistView;
        this.playsView = playsView;
        this.detailsContainer = detailsContainer;
        this.artistNameView = artistNameView;
        this.titleView = titleView;
        this.ratingContainer = ratingContainer;
        this.playCountView = playCountView;
        this.voteDownButton = voteDownButton;
        this.voteUpButton = voteUpButton;
    }

    public abstract void setRules(TrackPolicy rules);

    public abstract void setLiveSetItem(TrackSession liveSetItem);

    public abstract void setViewState(ControlStates viewState);

    public abstract void setLabel(String label);
}
