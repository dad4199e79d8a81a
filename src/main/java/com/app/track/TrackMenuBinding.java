/*
 * Binds a track's popup menu. The download entry shows an icon chosen from the track's download
 * state and constraint rules, and a progress bar appears while the track is queued for download,
 * filled from the track's progress value. Inputs arrive through setTrack and through two
 * observables on the track; each one only ORs a dirty bit and requests a rebind. executeBindings
 * later consumes the accumulated bits and touches only the views whose inputs changed. Every
 * setter and callback changes dirtyFlags under the object's lock.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.ui.custom.IconTextMenuItem;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.popup.PopupMenu;

public class TrackMenuBinding extends AbstractTrackMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps layout ids to slots in the array filled by mapBindings; the menu items take slots 3–10,
     * while slots 0–2 are not listed here.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.item_all_tracks, 3);
        viewsWithIds.put(R.id.item_info, 4);
        viewsWithIds.put(R.id.item_share, 5);
        viewsWithIds.put(R.id.item_equalizer, 6);
        viewsWithIds.put(R.id.item_timer, 7);
        viewsWithIds.put(R.id.item_add, 8);
        viewsWithIds.put(R.id.item_like, 9);
        viewsWithIds.put(R.id.item_dislike, 10);
    }
    private final LinearLayout container;
    private final ProgressBar progressBar;

    /**
     * Bit meanings: 0x1 download state changed, 0x2 progress changed, 0x4 track replaced, 0x8 full
     * refresh. The field starts at all ones and is reset to 0x8 by invalidateAll in the
     * constructor.
     */
    private long dirtyFlags = -1L;

    public TrackMenuBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }
    private TrackMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observables watched at once: slot 0 for the download state and
        // slot 1 for progress, matching updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (IconTextMenuItem) bindings[8]
            , (IconTextMenuItem) bindings[3]
            , (IconTextMenuItem) bindings[10]
            , (IconTextMenuItem) bindings[1]
            , (IconTextMenuItem) bindings[6]
            , (IconTextMenuItem) bindings[4]
            , (IconTextMenuItem) bindings[9]
            , (IconTextMenuItem) bindings[5]
            , (IconTextMenuItem) bindings[7]
            );
        this.downloadItem.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.progressBar = (ProgressBar) bindings[2];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x8 lies inside both masks tested in executeBindings
                // (0xd and 0xe), so this bit alone makes every view recompute.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTrack(Track Track) {
        this.track = Track;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered observable by its slot. Returning true tells the data
        // binding base that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((ObservableField<Track.DownloadState>) object, fieldId);
            case 1 :
                return onChangeProgress((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatus(ObservableField<Track.DownloadState> Status, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(ObservableInt Progress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots the bits and clears the field under the lock, so a change arriving during
            // this pass sets fresh bits and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ObservableField<Track.DownloadState> status = null;
        int downloadItemRsl = 0;
        ConstraintRules rules = null;
        Track.DownloadState statusGet = null;
        int progressVisibility = 0;
        int progressProgress = 0;
        ObservableInt progress = null;
        Track track = this.track;


        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd covers a state change, a track change and a full refresh. Example: a
                // progress-only change (0x2) gives 0x2 & 0xd = 0, so the icon and bar visibility
                // are left alone and only the 0xe branch runs.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (track != null) {
                            // read track.constraintRules
                            rules = track.getConstraintRules();
                            // read track.downloadState
                            status = track.downloadStateObservable;
                        }
                        // Repoints listener slot 0 at the current track's download-state
                        // observable; a null track passes null.
                        updateRegistration(0, status);


                        // With a null track, both statusGet and rules stay null and are passed as
                        // nulls to getDownloadIconRes.
                        if (status != null) {
                            // read track.downloadState.get()
                            statusGet = status.get();
                        }
                            // read TrackPopupMenu.getDownloadIconRes(track.downloadState.get(),track.constraintRules)
                            downloadItemRsl = PopupMenu.getDownloadIconRes(statusGet, rules);
                        // read track.downloadState.get() == QUEUED_FOR_DOWNLOAD
                        boolean androidxDatabindingViewDataBindingSafeUnboxTrackDownloadStateQUEUEDFOR = false;
                        // Only QUEUED_FOR_DOWNLOAD shows the bar; a null or any other state gives
                        // GONE, so the bar takes no space.
                        androidxDatabindingViewDataBindingSafeUnboxTrackDownloadStateQUEUEDFOR = (statusGet) == (Track.DownloadState.QUEUED_FOR_DOWNLOAD);
                    if((dirtyFlags & 0xdL) != 0) {
                        if(androidxDatabindingViewDataBindingSafeUnboxTrackDownloadStateQUEUEDFOR) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }


                        // read track.downloadState.get() == QUEUED_FOR_DOWNLOAD ? VISIBLE : GONE
                        progressVisibility = ((androidxDatabindingViewDataBindingSafeUnboxTrackDownloadStateQUEUEDFOR) ? (View.VISIBLE) : (View.GONE));
                }
                if ((dirtyFlags & 0xeL) != 0) {


                        if (track != null) {
                            // read track.progress
                            progress = track.progress;
                        }
                        updateRegistration(1, progress);


                        if (progress != null) {
                            // read track.progress.get()
                            progressProgress = progress.get();
                        }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.downloadItem.setIcon(downloadItemRsl);
            this.progressBar.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Progress is written even while the bar is GONE. Because a later state-only change
            // skips this branch, the bar then shows the last value set here.
            this.progressBar.setProgress(progressProgress);
        }
    }
}
