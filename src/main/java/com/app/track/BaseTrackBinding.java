/*
 * Declares the shared shape of track list item bindings. It holds four view references fixed at
 * construction and six protected variable fields that concrete subclasses fill through the
 * abstract setters and then read when they bind. The included trackRow binding is registered as a
 * contained child of this binding.
 */
package com.app.track;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.constraints.rules.TrackPolicy;

public abstract class BaseTrackBinding extends ViewDataBinding {
  protected BaseTrackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, ImageView cover, RelativeLayout container,
      TrackItemBinding3 trackRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.cover = cover;
    this.container = container;
    this.trackRow = trackRow;
    // Registers the included row as a child of this binding; it has to come after the field
    // assignment because it is handed this.trackRow.
    setContainedBinding(this.trackRow);
  }

  public final ProgressBar progressBar;

  public final ImageView cover;

  public final RelativeLayout container;

  public final TrackItemBinding3 trackRow;

  protected Track track;

  protected String subtitle;

  protected boolean selected;

  protected TrackPolicy constraintState;

  protected boolean highlighted;

  protected ListItemHandler adapter;

  public abstract void setTrack(@Nullable Track track);

  public abstract void setSelected(boolean selected);

  public abstract void setConstraintState(@Nullable TrackPolicy constraintState);

  public abstract void setHighlighted(boolean highlighted);

  public abstract void setAdapter(@Nullable ListItemHandler adapter);

  public abstract void setSubtitle(@Nullable String subtitle);
}
