/*
 * Binds a Track to a row showing download progress, a deleted mask, a cover image that follows
 * playback state, and a subtitle whose colour and alpha follow the selected flag. Setters and
 * three observed track fields set dirty bits; executeBindings takes and clears them, reads only
 * the observed values whose bits are set, and writes each view under its own mask. The nested
 * track item binding is invalidated, polled and executed together with this row, and its pass runs
 * last.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.Track;
import com.app.binding.TrackBindingAdapters;
import com.rumuz.app.R;

public class TrackRowBindingImpl extends TrackRowBinding3  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // track_vote is included under container (slot 3) and lands in slot 6, which becomes
        // trackItem; track_deleted_mask is an id-only view in slot 7, passed on as
        // deletedMaskHolder.
        sIncludes = new IncludedLayouts(8);
        sIncludes.setIncludes(
            3
            , new String[] {"track_vote"}
            , new int[] {6}
            , new int[] {R.layout.track_vote});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.track_deleted_mask, 7);
    }
    /**
     * Slot 1 of the bindings, kept private; this row toggles its visibility from the download
     * state.
     */
    private final FrameLayout deletedMask;

    /**
     * Bits: 0x1 nested item, 0x2 download state, 0x4 playback state, 0x8 progress, 0x10 subtitle,
     * 0x20 track, 0x80 selected, 0x100 everything.
     */
    private long mDirtyFlags = -1L;

    public TrackRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TrackRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed slots, matching the cases in onFieldChange: the nested item, download
        // state, playback state and progress.
        super(bindingComponent, root, 4
            , (ProgressBar) bindings[2]
            , (ImageView) bindings[5]
            , (TextView) bindings[4]
            , (FrameLayout) bindings[7]
            , (LinearLayout) bindings[3]
            , (TrackItemBinding4) bindings[6]
            , (RelativeLayout) bindings[0]
            );
        this.progressBar.setTag(null);
        this.coverImage.setTag(null);
        this.deletedMask = (FrameLayout) bindings[1];
        this.deletedMask.setTag(null);
        this.titleView.setTag(null);
        this.container.setTag(null);
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // A full invalidate here also forces the nested item to rebuild completely.
        trackItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The row counts as pending while the nested item still has work, even with no bits of its
        // own.
        if (trackItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setSubtitle(String Subtitle) {
        this.subtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setTrack(Track Track) {
        this.track = Track;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the updateRegistration slot; only fieldId 0 sets a bit, and true asks
        // for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeTrackItem((TrackItemBinding4) object, fieldId);
            case 1 :
                return onChangeTrackDownloadState((ObservableField<Track.DownloadState>) object, fieldId);
            case 2 :
                return onChangeTrackVotes((ObservableField<Track.PlaybackState>) object, fieldId);
            case 3 :
                return onChangeTrackProgress((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrackItem(TrackItemBinding4 TrackItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackDownloadState(ObservableField<Track.DownloadState> trackDownloadState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackVotes(ObservableField<Track.PlaybackState> trackVotes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTrackProgress(ObservableInt trackProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String subtitle = this.subtitle;
        Track track = this.track;
        boolean selected = this.selected;
        int progressVisibility;
        int downloadedVisibility;
        Track.PlaybackState trackVotesValue;
        int progress;
        // Mask 0x12e means the track or any of its three observed fields changed, or a full
        // invalidate.
        if ((dirtyFlags & 0x12eL) != 0) {
            if ((dirtyFlags & 0x122L) != 0) {
                // Slot 1 follows the current track's download-state field, so later changes set
                // bit 0x2.
                ObservableField<Track.DownloadState> trackDownloadState = (track != null) ? track.downloadStateObservable : null;
                updateRegistration(1, trackDownloadState);
                Track.DownloadState downloadState = (trackDownloadState != null) ? trackDownloadState.get() : null;
                // READY shows the deleted mask, QUEUED_FOR_DOWNLOAD shows the progress bar, and
                // any other state or null hides both.
                boolean ready = downloadState == Track.DownloadState.READY;
                boolean queued = downloadState == Track.DownloadState.QUEUED_FOR_DOWNLOAD;
                if ((dirtyFlags & 0x122L) != 0) {
                    // Bits from 0x200 upward only record the branch taken within this pass.
                    dirtyFlags |= ready ? 0x400L : 0x200L;
                }
                if ((dirtyFlags & 0x122L) != 0) {
                    dirtyFlags |= queued ? 0x1000L : 0x800L;
                }
                downloadedVisibility = ready ? android.view.View.VISIBLE : android.view.View.GONE;
                progressVisibility = queued ? android.view.View.VISIBLE : android.view.View.GONE;
            } else {
                progressVisibility = 0;
                downloadedVisibility = 0;
            }
            if ((dirtyFlags & 0x124L) != 0) {
                ObservableField<Track.PlaybackState> trackVotes = (track != null) ? track.playbackStateObservable : null;
                updateRegistration(2, trackVotes);
                trackVotesValue = (trackVotes != null) ? trackVotes.get() : null;
            } else {
                trackVotesValue = null;
            }
            if ((dirtyFlags & 0x128L) != 0) {
                // A null track or progress field reads as 0.
                ObservableInt trackProgress = (track != null) ? track.progress : null;
                updateRegistration(3, trackProgress);
                progress = (trackProgress != null) ? trackProgress.get() : 0;
            } else {
                progress = 0;
            }
        } else {
            trackVotesValue = null;
            progress = 0;
            progressVisibility = 0;
            downloadedVisibility = 0;
        }

        float titleAlpha;
        int titleTitleColor;
        // Selected gives alpha 1.0 and the live-set user colour; not selected gives alpha 0.5 and
        // the info text colour.
        if ((dirtyFlags & 0x180L) != 0) {
            if ((dirtyFlags & 0x180L) != 0) {
                if (selected) {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x10000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x8000L;
                }
            }
            titleAlpha = selected ? 1.0f : 0.5f;
            titleTitleColor = getColorFromResource(this.titleView, selected ? R.color.liveset_user_track : R.color.track_text_info);
        } else {
            titleAlpha = 0.0f;
            titleTitleColor = 0;
        }

        // Progress is written whenever it changes, even while the bar is hidden.
        if ((dirtyFlags & 0x128L) != 0) {
            this.progressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x122L) != 0) {
            this.progressBar.setVisibility(progressVisibility);
            this.deletedMask.setVisibility(downloadedVisibility);
        }
        if ((dirtyFlags & 0x124L) != 0) {
            TrackBindingAdapters.bindPlaybackState(this.coverImage, trackVotesValue);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            // The subtitle goes through the plain text adapter first and then through bindText, in
            // that order.
            TextViewBindingAdapter.setText(this.titleView, subtitle);
            TrackBindingAdapters.bindText(this.titleView, subtitle);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.titleView.setTextColor(titleTitleColor);
            // setAlpha is skipped below API level 11, where View has no such method.
            if (getBuildSdkInt() >= 11) {
                this.titleView.setAlpha(titleAlpha);
            }
        }
        // The nested item's pending pass runs at the end of every pass of this row, after the
        // row's own views are set.
        executeBindingsOn(trackItem);
    }
}
