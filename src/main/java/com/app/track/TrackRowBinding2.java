/*
 * Binds a track row. The track's observable download state sets the visibility of a progress bar
 * and a frame, and its observable progress fills the bar. The adapter item, selected flag, track
 * and state are forwarded to the included track info binding. Setters set bits in mDirtyFlags and
 * request a rebind, and observable notifications set bits through onFieldChange. executeBindings
 * consumes the bits, re-registers listeners on the current track, updates only the flagged views
 * and then executes the info binding in the same pass. setTitle and setHighlighted only store
 * their values.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.constraints.rules.TrackPolicy;
import com.rumuz.app.R;

public class TrackRowBinding2 extends AbstractTrackRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // There are four slots: track_info is included inside the view at slot 0, and its binding
        // is stored at slot 3.
        sIncludes.setIncludes(0, new String[]{"track_info"}, new int[]{3}, new int[]{R.layout.track_info});
        sViewsWithIds = null;
    }

    private final FrameLayout rootFrame;
    /**
     * Bits: 1 download state, 2 info binding, 4 progress, 8 adapter item, 32 track, 128 state, 256
     * selected and 512 full invalidation. Bits 1024 to 8192 are only set on the local copy during
     * a pass. These values differ from PublishedSetBinding's, so masks cannot be copied between
     * the two classes.
     */
    private long mDirtyFlags = -1L;

    public TrackRowBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TrackRowBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 row layout, 1 root frame, 2 progress bar and 3 info binding. The 3
        // passed here is the number of observable local fields, ids 0 to 2.
        super(bindingComponent, root, 3, (ProgressBar) bindings[2], (RelativeLayout) bindings[0], (AbstractTrackInfoBinding) bindings[3]);
        this.progressBar.setTag(null);
        this.rootFrame = (FrameLayout) bindings[1];
        this.rootFrame.setTag(null);
        this.rowLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 512 is part of every mask below, so this alone refreshes every view and every
            // forwarded value.
            this.mDirtyFlags = 512L;
        }

        // The info binding keeps its own flags and must be invalidated separately.
        this.infoBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.infoBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setAdapterItem(ListItemHandler listItemHandler) {
        this.adapterItem = listItemHandler;
        synchronized (this) {
            // Bit 8 is tested by mask 520, which forwards the handler to the info binding.
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setTrack(Track track) {
        this.track = track;
        synchronized (this) {
            // Bit 32 appears in 549, 545, 548 and 544. A new track therefore re-reads the download
            // state and progress, re-registers both listeners and is forwarded to the info
            // binding.
            this.mDirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void setState(TrackPolicy state) {
        this.state = state;
        synchronized (this) {
            this.mDirtyFlags |= 128L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 256L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeTrackStatus((ObservableField<Track.DownloadState>) object, fieldId);
            case 1:
                return this.onChangeTrackInfo((AbstractTrackInfoBinding) object, fieldId);
            case 2:
                return this.onChangeTrackIndex((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTrackStatus(ObservableField<Track.DownloadState> trackDownloadState, int fieldId) {
        // Only fieldId 0, the whole-object change, is accepted, and returning true makes a rebind
        // follow.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeTrackInfo(AbstractTrackInfoBinding trackInfoBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeTrackIndex(ObservableInt trackIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        Track.DownloadState state;
        boolean stateQueued;
        boolean stateReady;
        long stateFlag;
        int frameVisibility;
        int progressVisibility;
        long dirtyFlags;
        synchronized (this) {
            // Swapping the flags to zero under the lock keeps any change made during this pass for
            // the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ListItemHandler listItemHandler = this.adapterItem;
        Track track = this.track;
        TrackPolicy trackPolicy = this.state;
        boolean selected = this.selected;
        int progress = 0;

        // Mask 549 is 512 + 32 + 4 + 1: invalidation, track, progress and download state. Without
        // any of these, the track is not touched.
        if ((549L & dirtyFlags) != 0L) {
            if ((dirtyFlags & 545L) != 0L) {
                ObservableField<Track.DownloadState> downloadStateField = null;
                if (track != null) {
                    downloadStateField = track.downloadStateObservable;
                }

                // Moves the slot 0 listener onto this track's download state, or removes it when
                // there is none.
                this.updateRegistration(0, downloadStateField);
                if (downloadStateField != null) {
                    state = downloadStateField.get();
                } else {
                    state = null;
                }

                // A null state makes both flags false, so the bar and the frame both become GONE.
                stateQueued = state == Track.DownloadState.QUEUED_FOR_DOWNLOAD;
                stateReady = state == Track.DownloadState.READY;
                // Record which branch each visibility expression took.
                if ((dirtyFlags & 545L) != 0L) {
                    if (stateQueued) {
                        stateFlag = 8192L;
                    } else {
                        stateFlag = 4096L;
                    }

                    dirtyFlags |= stateFlag;
                }

                if ((dirtyFlags & 545L) != 0L) {
                    if (stateReady) {
                        stateFlag = 2048L;
                    } else {
                        stateFlag = 1024L;
                    }

                    dirtyFlags |= stateFlag;
                }

                // Example: QUEUED_FOR_DOWNLOAD gives the bar 0 (VISIBLE) and the frame 8 (GONE),
                // while READY gives the opposite.
                progressVisibility = stateQueued ? 0 : 8;
                frameVisibility = stateReady ? 0 : 8;
            } else {
                progressVisibility = 0;
                frameVisibility = 0;
            }

            if ((dirtyFlags & 548L) != 0L) {
                ObservableInt progressField = null;
                if (track != null) {
                    progressField = track.progress;
                }

                this.updateRegistration(2, progressField);
                if (progressField != null) {
                    // progress stays 0 when there is no track or no progress field.
                    progress = progressField.get();
                }
            }
        } else {
            frameVisibility = 0;
            progressVisibility = 0;
        }

        // 640 is 128 + 512 and 768 is 256 + 512, so state and selection are forwarded on their own
        // change or on full invalidation.
        boolean stateChanged = (dirtyFlags & 640L) != 0L;
        boolean selectedChanged = (dirtyFlags & 768L) != 0L;
        if ((dirtyFlags & 548L) != 0L) {
            this.progressBar.setProgress(progress);
        }

        if ((dirtyFlags & 545L) != 0L) {
            this.progressBar.setVisibility(progressVisibility);
            this.rootFrame.setVisibility(frameVisibility);
        }

        if ((dirtyFlags & 520L) != 0L) {
            this.infoBinding.setAdapterItem(listItemHandler);
        }

        if (selectedChanged) {
            this.infoBinding.setSelected(selected);
        }

        // Mask 544 is 32 + 512, so the info binding receives the track whenever the track changes
        // or everything is invalidated.
        if ((dirtyFlags & 544L) != 0L) {
            this.infoBinding.setTrack(track);
        }

        if (stateChanged) {
            this.infoBinding.setState(trackPolicy);
        }

        // Executes the info binding now, so its views reflect the values just forwarded.
        executeBindingsOn(this.infoBinding);
    }
}
