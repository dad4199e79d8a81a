/*
 * Binds a download list item: the base class setters store the track, subtitle, policy, highlight
 * and adapter and mark matching bits in mDirtyFlags, and executeBindings turns those bits into
 * view updates. It shows either the progress bar or the status frame from the track's download
 * state, sets the progress and the cover's playback state, and forwards values to the included
 * trackRow binding. Observable fields of the current track are watched through registration slots
 * 0, 2 and 3, whose changes arrive in onFieldChange and set their own bits. Every access to
 * mDirtyFlags after construction happens under a lock on this binding.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.binding.TrackBindingAdapters;
import com.app.constraints.rules.TrackPolicy;
import com.rumuz.app.R;

public class DownloadTrackBinding extends BaseTrackBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Layout slot 0, the container, includes track_row, which mapBindings places at bindings index
    // 4 as a TrackItemBinding3; five slots in total.
    sIncludes = new ViewDataBinding.IncludedLayouts(5);
    sIncludes.setIncludes(0, 
            new String[] {"track_row"},
            new int[] {4},
            new int[] {R.layout.track_row});
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final FrameLayout mboundView1;

  /**
   * Bits: 0x1 download state, 0x2 row, 0x4 playback state, 0x8 progress, 0x10 subtitle, 0x20
   * track, 0x80 policy, 0x100 adapter, 0x200 highlight, 0x400 full rebind.
   */
  private long mDirtyFlags = -1L;
  public DownloadTrackBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private DownloadTrackBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 reserves observable slots 0 to 3 used by updateRegistration and onFieldChange; the
    // bindings indices follow the layout, with 0 the container, 1 the status frame, 2 the progress
    // bar and 3 the cover.
    super(bindingComponent, root, 4
        , (ProgressBar) bindings[2]
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[0]
        , (com.app.track.TrackItemBinding3) bindings[4]
        );
    this.progressBar.setTag(null);
    this.cover.setTag(null);
    this.mboundView1 = (FrameLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.container.setTag(null);
    setRootTag(root);
    // Starts from the full-rebind bit alone so the first executeBindings pass sets every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR is enough because every mask tested in executeBindings
        // includes 0x400. The child row is invalidated too, since this binding pushes values into
        // it only when their own bits change.
        mDirtyFlags = 0x400L;
    }
    trackRow.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included row counts as pending for this item.
    if (trackRow.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setSubtitle(@Nullable String Subtitle) {
    this.subtitle = Subtitle;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }
  @Override
  public void setTrack(@Nullable com.app.Track Track) {
    this.track = Track;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  /**
   * Stores the value only: no dirty bit is set and executeBindings never reads selected, so no
   * view changes here.
   */
  @Override
  public void setSelected(boolean Selected) {
    this.selected = Selected;
  }
  @Override
  public void setConstraintState(@Nullable TrackPolicy ConstraintState) {
    this.constraintState = ConstraintState;
    synchronized(this) {
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }
  @Override
  public void setHighlighted(boolean Highlighted) {
    this.highlighted = Highlighted;
    synchronized(this) {
      mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  public void setAdapter(@Nullable ListItemHandler Adapter) {
    this.adapter = Adapter;
    synchronized(this) {
      mDirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onTrackStatusChanged((ObservableField<com.app.Track.DownloadState>) object, fieldId);
      case 1 :
        return onTrackRowChanged((com.app.track.TrackItemBinding3) object, fieldId);
      case 2 :
        return onPlaybackStateChanged((ObservableField<com.app.Track.PlaybackState>) object, fieldId);
      case 3 :
        return onProgressChanged((ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onTrackStatusChanged(ObservableField<com.app.Track.DownloadState> TrackStatus, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onTrackRowChanged(com.app.track.TrackItemBinding3 TrackRow, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onPlaybackStateChanged(ObservableField<com.app.Track.PlaybackState> PlaybackState, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onProgressChanged(ObservableInt Progress, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so a change that arrives during this pass sets fresh
      // bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String subtitle = this.subtitle;
    com.app.Track track = this.track;
    TrackPolicy constraintState = this.constraintState;
    ListItemHandler adapter = this.adapter;
    boolean highlighted = this.highlighted;
    int progressVisibility = 0;
    int statusFrameVisibility = 0;
    com.app.Track.PlaybackState trackPlaybackStateGet = null;
    int progressbarProgress = 0;

    if ((dirtyFlags & 0x42dL) != 0) {

        if ((dirtyFlags & 0x421L) != 0) {
            ObservableField<Track.DownloadState> trackStatus = null;
            if (track != null) {
                trackStatus = track.downloadStateObservable;
            }
            // Moves slot 0's listener to the current track's download state, or drops it when the
            // track is null, so later set() calls on that field rebind this item.
            updateRegistration(0, trackStatus);
            Track.DownloadState trackStatusGet = null;
            if (trackStatus != null) {
                trackStatusGet = trackStatus.get();
            }

            // A null state matches neither constant, so with no track both the progress bar and
            // the status frame end up GONE.
            boolean isReady = trackStatusGet == Track.DownloadState.READY;
            boolean isQueued = trackStatusGet == Track.DownloadState.QUEUED_FOR_DOWNLOAD;
            if(isReady) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            if(isQueued) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            // Example: QUEUED_FOR_DOWNLOAD shows the progress bar and hides the status frame;
            // READY does the reverse; any other state hides both.
            progressVisibility = isQueued ? View.VISIBLE : View.GONE;
            statusFrameVisibility = isReady ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x424L) != 0) {
            ObservableField<Track.PlaybackState> playbackState = null;
            if (track != null) {
                playbackState = track.playbackStateObservable;
            }
            updateRegistration(2, playbackState);
            if (playbackState != null) {
                trackPlaybackStateGet = playbackState.get();
            }
        }
        if ((dirtyFlags & 0x428L) != 0) {
            ObservableInt progress = null;
            if (track != null) {
                progress = track.progress;
            }
            // Slot 3 follows the current track's progress; without a track the bar is set to 0.
            updateRegistration(3, progress);
            if (progress != null) {
                progressbarProgress = progress.get();
            }
        }
    }
    if ((dirtyFlags & 0x428L) != 0) {
            this.progressBar.setProgress(progressbarProgress);
    }
    if ((dirtyFlags & 0x421L) != 0) {
            this.progressBar.setVisibility(progressVisibility);
            this.mboundView1.setVisibility(statusFrameVisibility);
    }
    if ((dirtyFlags & 0x424L) != 0) {
            // Runs when the track or its playback state changes; the cover gets a null state when
            // there is no track.
            TrackBindingAdapters.bindPlaybackState(this.cover, trackPlaybackStateGet);
    }
    if ((dirtyFlags & 0x500L) != 0) {
            // Each value reaches the row only when its own bit or the full-rebind bit is set.
            trackRow.setAdapter(adapter);
    }
    if ((dirtyFlags & 0x600L) != 0) {
            trackRow.setHighlighted(highlighted);
    }
    if ((dirtyFlags & 0x410L) != 0) {
            // The row receives this item's subtitle as its label.
            trackRow.setLabel(subtitle);
    }
    if ((dirtyFlags & 0x420L) != 0) {
            trackRow.setTrack(track);
    }
    if ((dirtyFlags & 0x480L) != 0) {
            trackRow.setConstraints(constraintState);
    }
    // Runs the row's pending bindings now, inside this pass, so the item and its row update
    // together.
    executeBindingsOn(trackRow);
  }
}
