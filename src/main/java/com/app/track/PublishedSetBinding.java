/*
 * Binds a published-set list item. It reads a Track's observable download state, playback state
 * and progress into a progress bar, a frame and an icon. It also forwards the playlist name,
 * track, display config, action listener and selected flag to the included row binding. Each
 * setter sets a bit in mDirtyFlags and requests a rebind, and observable changes set their own
 * bits through onFieldChange. executeBindings takes and clears the bits, re-registers listeners on
 * the current track's observables, updates only the flagged views and then runs the child's
 * bindings in the same pass.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.binding.TrackBindingAdapters;
import com.app.constraints.rules.TrackPolicy;
import com.rumuz.app.R;

public class PublishedSetBinding extends ProgressItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are five bound view slots: the published_set_track_row layout is included inside
        // the view at slot 0, and its binding is stored at slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"published_set_track_row"}, new int[]{4}, new int[]{R.layout.published_set_track_row});
        // This is null because every bound view is located through its binding tag, not through an
        // id.
        sViewsWithIds = null;
    }

    private final FrameLayout progressFrame;
    /**
     * Bit layout: 1 download state, 2 row binding, 4 playback state, 8 progress, 16 playlist name,
     * 32 track, 128 display config, 256 action listener, 512 selected and 1024 full invalidation.
     * Bits 2048 to 16384 are only set on the local copy during a pass. The field starts as all
     * ones and is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public PublishedSetBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PublishedSetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order from mapBindings is 0 container, 1 progress frame, 2 progress bar, 3 icon and
        // 4 included row. The 4 passed here is the number of observable local fields, ids 0 to 3
        // in onFieldChange.
        super(bindingComponent, root, 4, (ProgressBar) bindings[2], (ImageView) bindings[3], (RelativeLayout) bindings[0], (TrackItemBinding2) bindings[4]);
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.progressBar.setTag(null);
        this.icon.setTag(null);
        this.progressFrame = (FrameLayout) bindings[1];
        this.progressFrame.setTag(null);
        this.container.setTag(null);
        this.setRootTag(root);
        // Marks everything dirty so that the first executeBindings fills every view.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs: 1024 alone is enough, because every mask in
            // executeBindings includes it.
            this.mDirtyFlags = 1024L;
        }

        // The included row keeps its own flags, so it has to be invalidated separately.
        this.rowBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the included row also counts as pending here.
        if (this.rowBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
        synchronized (this) {
            // Bit 16 is tested only by mask 1040, so this refreshes just the row's playlist name.
            this.mDirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setTrack(Track track) {
        this.track = track;
        synchronized (this) {
            // Bit 32 is part of masks 1057, 1060, 1064 and 1056. A new track therefore re-reads
            // all three observables, re-registers their listeners and is passed to the row.
            this.mDirtyFlags |= 32L;
        }
        this.notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void setDisplayConfig(TrackPolicy trackPolicy) {
        this.displayConfig = trackPolicy;
        synchronized (this) {
            this.mDirtyFlags |= 128L;
        }
        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setActionListener(ListItemHandler listItemHandler) {
        this.actionListener = listItemHandler;
        synchronized (this) {
            this.mDirtyFlags |= 256L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 512L;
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
                return this.onChangeTrackView((TrackItemBinding2) object, fieldId);
            case 2:
                return this.onChangeTrackProgress((ObservableField<Track.PlaybackState>) object, fieldId);
            case 3:
                return this.onChangeTrackIndex((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeTrackStatus(ObservableField<Track.DownloadState> trackDownloadState, int fieldId) {
        // Only whole-object changes count; any other property id returns false, so no rebind
        // follows.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeTrackView(TrackItemBinding2 trackRowBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeTrackProgress(ObservableField<Track.PlaybackState> trackPlaybackState, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeTrackIndex(ObservableInt trackIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        Track.DownloadState state;
        boolean stateReady;
        boolean stateQueued;
        long stateFlag;
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String playlistName = this.playlistName;
        Track track = this.track;
        TrackPolicy trackPolicy = this.displayConfig;
        ListItemHandler listItemHandler = this.actionListener;
        boolean selected = this.selected;
        Track.PlaybackState playbackState = null;
        int progress = 0;
        int frameVisibility;
        int progressVisibility;
        // Mask 1069 is 1024 + 32 + 8 + 4 + 1: the three observables, the track and full
        // invalidation. When none of these is set, nothing about the track is read.
        if ((1069L & dirtyFlags) != 0L) {

            if ((dirtyFlags & 1057L) != 0L) {
                ObservableField<Track.DownloadState> downloadStateField = null;
                if (track != null) {
                    downloadStateField = track.downloadStateObservable;
                }

                // Slot 0 now follows this track's download state; passing a null field drops the
                // listener left from a previous track.
                this.updateRegistration(0, downloadStateField);
                if (downloadStateField != null) {
                    state = downloadStateField.get();
                } else {
                    state = null;
                }

                // A null track or null state makes both flags false, which hides both the frame
                // and the progress bar.
                stateReady = state == Track.DownloadState.READY;
                stateQueued = state == Track.DownloadState.QUEUED_FOR_DOWNLOAD;
                // Record which branch each visibility expression took.
                if ((dirtyFlags & 1057L) != 0L) {
                    if (stateReady) {
                        stateFlag = 4096L;
                    } else {
                        stateFlag = 2048L;
                    }

                    dirtyFlags |= stateFlag;
                }

                if ((dirtyFlags & 1057L) != 0L) {
                    if (stateQueued) {
                        stateFlag = 16384L;
                    } else {
                        stateFlag = 8192L;
                    }

                    dirtyFlags |= stateFlag;
                }

                // 0 is View.VISIBLE and 8 is View.GONE. For READY the frame shows and the bar
                // hides; for QUEUED_FOR_DOWNLOAD it is the reverse.
                frameVisibility = stateReady ? 0 : 8;
                progressVisibility = stateQueued ? 0 : 8;
            } else {
                // These defaults never reach the views, because visibilities are applied only
                // under the same 1057 mask.
                frameVisibility = 0;
                progressVisibility = 0;
            }

            if ((dirtyFlags & 1060L) != 0L) {
                ObservableField<Track.PlaybackState> playbackStateField = null;
                if (track != null) {
                    playbackStateField = track.playbackStateObservable;
                }

                this.updateRegistration(2, playbackStateField);
                if (playbackStateField != null) {
                    playbackState = playbackStateField.get();
                } else {
                    playbackState = null;
                }
            }

            if ((dirtyFlags & 1064L) != 0L) {
                ObservableInt progressField = null;
                if (track != null) {
                    progressField = track.progress;
                }

                this.updateRegistration(3, progressField);
                if (progressField != null) {
                    // progress stays 0 when the track or its progress field is null.
                    progress = progressField.get();
                }
            }
        } else {
            frameVisibility = 0;
            progressVisibility = 0;
        }

        boolean displayConfigChanged = (dirtyFlags & 1152L) != 0L;
        // Each forward to the child runs when its own bit or 1024 is set: 1152 is 128 + 1024,
        // 0x500 is 256 + 1024, and 0x600 is 512 + 1024.
        boolean actionListenerChanged = (dirtyFlags & 0x500L) != 0L;
        boolean selectedChanged = (dirtyFlags & 0x600L) != 0L;
        if ((dirtyFlags & 1064L) != 0L) {
            this.progressBar.setProgress(progress);
        }

        if ((dirtyFlags & 1057L) != 0L) {
            this.progressBar.setVisibility(progressVisibility);
            this.progressFrame.setVisibility(frameVisibility);
        }

        if ((dirtyFlags & 1060L) != 0L) {
            // The playback state, which may be null, is applied to the icon through
            // TrackBindingAdapters.
            TrackBindingAdapters.bindPlaybackState(this.icon, playbackState);
        }

        if (actionListenerChanged) {
            this.rowBinding.setActionListener(listItemHandler);
        }

        if (selectedChanged) {
            this.rowBinding.setSelected(selected);
        }

        if ((dirtyFlags & 1040L) != 0L) {
            this.rowBinding.setPlaylistName(playlistName);
        }

        if ((dirtyFlags & 1056L) != 0L) {
            this.rowBinding.setTrack(track);
        }

        if (displayConfigChanged) {
            this.rowBinding.setDisplayConfig(trackPolicy);
        }

        // Runs the row's pending bindings now, so the row is up to date by the time this pass
        // returns.
        executeBindingsOn(this.rowBinding);
    }
}
