/*
 * Binds one track row: five setters store the policy, adapter, highlight, track and label and set
 * dirty bits, while slots 0 and 1 watch the track's download state and constraint rules.
 * executeBindings turns these into the title, artist, size, bitrate and rating texts, the bitrate
 * color, and the visibility of the badge, name, size label, duration and badge image, mostly from
 * TrackPolicy.score bits and whether the track is downloaded, ready, blocked or has warnings. Each
 * derived boolean sets a branch bit in a local flags copy that later steps test to skip work.
 * Cover clicks reach the adapter through onItemClick.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.Track;
import com.app.Tools;
import com.app.adapters.list.ListItemHandler;
import com.app.api.Artist;
import com.app.binding.TrackBindingAdapters;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.TrackPolicy;
import com.app.tools.FileTypeUtils;
import com.app.ui.click.ItemClickListener;
import com.app.ui.custom.WidthWrappedText;
import com.rumuz.app.R;

public class TrackItemBinding3Impl extends TrackItemBinding3 implements ItemClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with ids but no binding expression; mapBindings stores them at indices 15 to 18 of
        // the 19 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.remove_from_playlist_btn, 15);
        sViewsWithIds.put(R.id.titlePanel, 16);
        sViewsWithIds.put(R.id.track_title, 17);
        sViewsWithIds.put(R.id.change_track_position, 18);
    }
    // bit set of the bindings that have to be re-evaluated
    private long mDirtyFlags = -1L;
    // listeners
    private final View.OnClickListener mCallback;

    public TrackItemBinding3Impl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private TrackItemBinding3Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observable slots 0 and 1 for the download state and constraint rules
        // registered in executeBindings.
        super(bindingComponent, root, 2
            , (ImageButton) bindings[18]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (ImageView) bindings[11]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            , (ImageButton) bindings[15]
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[13]
            , (RelativeLayout) bindings[16]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (WidthWrappedText) bindings[2]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[12]
            );
        this.sizeLabel.setTag(null);
        this.nameText.setTag(null);
        this.iconImage.setTag(null);
        this.trackTitle3.setTag(null);
        this.artistText.setTag(null);
        this.coverImage.setTag(null);
        this.infoLayout.setTag(null);
        this.trackTitle5.setTag(null);
        this.sizeText.setTag(null);
        this.durationText.setTag(null);
        this.timeText.setTag(null);
        this.trackTitle2.setTag(null);
        this.trackTitle4.setTag(null);
        this.contentLayout.setTag(null);
        this.badgeImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new ItemClickListener(this, 1);
        // mCallback is built before this call so the first pass, which carries bit 0x80, can
        // attach it to coverImage.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setter bits: 0x1 download state, 0x2 rules, 0x4 policy, 0x8 adapter, 0x10
                // highlight, 0x20 track, 0x40 label; 0x80 is this full-rebind bit and is the only
                // one that attaches the click listener.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own flags count; no included binding is checked.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setConstraints(@Nullable TrackPolicy Constraints) {
        this.constraints = Constraints;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable ListItemHandler Adapter) {
        this.adapter = Adapter;
        synchronized(this) {
            // No mask in executeBindings tests 0x8; the adapter is read only in onItemClick when
            // the cover is clicked.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setHighlighted(boolean Highlighted) {
        this.highlighted = Highlighted;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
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
    @Override
    public void setLabel(@Nullable java.lang.String Label) {
        this.label = Label;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTrackStatusChanged((ObservableField<com.app.Track.DownloadState>) object, fieldId);
            case 1 :
                return onRulesChanged((ObservableField<com.app.constraints.ConstraintRules>) object, fieldId);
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
    private boolean onRulesChanged(ObservableField<com.app.constraints.ConstraintRules> Rules, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and cleared together under the lock; the branch bits added below live only in
            // this local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TrackPolicy constraints = this.constraints;
        ListItemHandler adapter = this.adapter;
        boolean highlighted = this.highlighted;
        Track track = this.track;
        String label = this.label;
        String title = null;
        String rating = null;
        String bitrate = null;
        String durationText = null;
        String artistDisplay = null;
        boolean titleIsNull = false;
        boolean hasRating = false;
        boolean hasBitrate = false;
        boolean hasDuration = false;
        Track.DownloadState downloadState = null;
        boolean isReady = false;
        ConstraintRules rules = null;
        int trackFlags = 0;
        boolean downloaded = false;
        boolean notEditable = false;
        int durationVisibility = 0;

        // 0xa7 covers full rebind, track, policy, rules and download state, the inputs of
        // everything derived in this block.
        if ((dirtyFlags & 0xa7L) != 0) {

            if ((dirtyFlags & 0xa0L) != 0) {
                Artist artist = null;
                if (track != null) {
                    title = track.getTitle();
                    rating = track.getRating();
                    bitrate = track.getBitrate();
                    artist = track.getArtist();
                    durationText = track.getDurationText();
                }

                // Each derived boolean records its branch as one bit of a pair in the local copy;
                // later masks test those bits to decide which values to compute.
                titleIsNull = title == null;
                if(titleIsNull) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }

                // A null or empty string counts as absent; for example rating "" gives hasRating
                // false and later an empty rating text.
                int ratingLength = rating != null ? rating.length() : 0;
                int bitrateLength = bitrate != null ? bitrate.length() : 0;
                String artistName = artist != null ? artist.getName() : null;
                int durationLength = durationText != null ? durationText.length() : 0;

                hasRating = ratingLength > 0;
                hasBitrate = bitrateLength > 0;
                artistDisplay = Tools.truncateMedium(artistName);
                hasDuration = durationLength > 0;
                if(hasRating) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
                if(hasBitrate) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                if(hasDuration) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // 0xa5 is full rebind, track, policy or download state change; slot 0 follows the
            // current track's observable and leaves the state null when the track is null.
            if ((dirtyFlags & 0xa5L) != 0) {
                ObservableField<Track.DownloadState> trackStatus = null;
                if (track != null) {
                    trackStatus = track.downloadStateObservable;
                }
                updateRegistration(0, trackStatus);
                if (trackStatus != null) {
                    downloadState = trackStatus.get();
                }
                if((dirtyFlags & 0xa1L) != 0) {
                    // READY sets 0x200000000, which later allows the supported-file check.
                    isReady = downloadState == Track.DownloadState.READY;
                    if(isReady) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
            }
            if ((dirtyFlags & 0xa6L) != 0) {
                ObservableField<ConstraintRules> trackRules = null;
                if (track != null) {
                    trackRules = track.constraintRules;
                }
                // Slot 1 follows the current track's rules; a null track leaves rules null, and
                // rules feed only bindRules.
                updateRegistration(1, trackRules);
                if (trackRules != null) {
                    rules = trackRules.get();
                }
            }
            // 0xa4 is full rebind, track or policy change; without a policy the score stays 0.
            if ((dirtyFlags & 0xa4L) != 0) {
                if (constraints != null) {
                    trackFlags = constraints.score(track);
                }
                if (track != null) {
                    downloaded = track.hasPath();
                }
                if(downloaded) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }

                // Bit 8 of the score decides editability. Example: score 12 has bit 8 set, so
                // durationText is VISIBLE and name and size label are hidden later; score 4 leaves
                // it clear, so durationText is GONE.
                int editBit = trackFlags & 8;
                notEditable = editBit != 8;
                boolean editable = editBit == 8;
                if(notEditable) {
                        // These two bits gate the hasWarnings lookup below, 0x800000000 for the
                        // size label and 0x2000 for the name.
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x400000000L;
                }
                if(editable) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
                durationVisibility = editable ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            // 0xb0 is full rebind, highlight or track change; bit 0x200000 later allows the
            // high-bitrate lookup.
            if(highlighted) {
                dirtyFlags |= 0x200000L;
            } else {
                dirtyFlags |= 0x100000L;
            }
        }
        String bitrateKb = null;
        if ((dirtyFlags & 0x200L) != 0) {
            // Example: bitrate "320" becomes "320 Kb  ", with two trailing spaces.
            bitrateKb = bitrate + " Kb  ";
        }
        String durationDisplay = null;
        String titleDisplay = null;
        if ((dirtyFlags & 0xa0L) != 0) {
            durationDisplay = hasDuration ? durationText : "";
            // A null title is replaced by an empty string before truncation.
            titleDisplay = Tools.truncateShort(titleIsNull ? "" : title);
        }
        boolean notBlocked = false;
        boolean supportedFile = false;
        boolean editableTrack = false;
        boolean highBitrate = false;
        // Each lookup below runs only when its gating branch bit is set: the path block check when
        // downloaded, the file type when READY, warnings when not editable, and high bitrate when
        // highlighted.
        if ((dirtyFlags & 0x2a00202000L) != 0) {
            if ((dirtyFlags & 0x2000000000L) != 0) {
                String path = null;
                if (track != null) {
                    path = track.getPath();
                }
                // Without a policy the path counts as not blocked.
                notBlocked = !(constraints != null ? constraints.isBlocked(path) : false);
            }
            if ((dirtyFlags & 0x200000000L) != 0) {
                // A missing track or path falls back to an empty path for the file type check.
                supportedFile = FileTypeUtils.isSupportedFile(new File(track != null && track.getPath() != null ? track.getPath() : ""));
            }
            if ((dirtyFlags & 0x800002000L) != 0) {
                if (track != null) {
                    editableTrack = track.hasWarnings();
                }
                if ((dirtyFlags & 0x800000000L) != 0) {
                    if(editableTrack) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x2000L) != 0) {
                    if(editableTrack) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x200000L) != 0 && track != null) {
                highBitrate = track.isHighBitrate();
            }
        }
        String ratingMb = null;
        if ((dirtyFlags & 0x20000000000L) != 0) {
            // Example: rating "4.5" becomes "4.5 MB".
            ratingMb = rating + " MB";
        }
        String ratingDisplay = null;
        String bitrateDisplay = null;
        if ((dirtyFlags & 0xa0L) != 0) {
            ratingDisplay = hasRating ? ratingMb : "";
            bitrateDisplay = hasBitrate ? bitrateKb : "";
        }
        int bitrateColor = 0;
        if ((dirtyFlags & 0xb0L) != 0) {
            // Only a highlighted row whose track reports a high bitrate gets the secondary color;
            // every other case uses not_highlighted_bitrate.
            if (!highlighted) {
                highBitrate = false;
            }
            if(highBitrate) {
                dirtyFlags |= 0x800L;
            } else {
                dirtyFlags |= 0x400L;
            }
            // Colors are resolved through the root view's context on each highlight, track or
            // full-rebind pass.
            bitrateColor = ContextCompat.getColor(getRoot().getContext(), highBitrate ? R.color.secondary : R.color.not_highlighted_bitrate);
        }
        int badgeImageVisibility = 0;
        if ((dirtyFlags & 0xa1L) != 0) {
            // The badge image shows only for a READY track whose file passes isSupportedFile; any
            // other state hides it.
            if (!isReady) {
                supportedFile = false;
            }
            if(supportedFile) {
                dirtyFlags |= 0x20000L;
            } else {
                dirtyFlags |= 0x10000L;
            }
            badgeImageVisibility = supportedFile ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0xa4L) != 0) {
            // A track that isn't downloaded never counts as notBlocked, which later hides the
            // trackTitle3 badge.
            if (!downloaded) {
                notBlocked = false;
            }
            if(notBlocked) {
                dirtyFlags |= 0x20000000L;
            } else {
                dirtyFlags |= 0x10000000L;
            }
        } else {
            notBlocked = false;
        }
        boolean showBadge = false;
        boolean showSizeLabel = false;
        boolean showName = false;
        if ((dirtyFlags & 0x22080000L) != 0) {
            // Calls score again for the current track; showBadge needs a score of exactly 1, and
            // bit 4 picks the size label over the name.
            if (constraints != null) {
                trackFlags = constraints.score(track);
            }
            showBadge = (dirtyFlags & 0x20000000L) != 0 && trackFlags == 1;
            if ((dirtyFlags & 0x2080000L) != 0) {
                showSizeLabel = (trackFlags & 4) == 4;
                if ((dirtyFlags & 0x2000000L) != 0) {
                    showName = !showSizeLabel;
                }
            }
        }
        // Both views also require track.hasWarnings(), so a null track hides both.
        if ((dirtyFlags & 0x800000000L) == 0 || !editableTrack) {
            showSizeLabel = false;
        }
        if ((dirtyFlags & 0x2000L) == 0 || !editableTrack) {
            showName = false;
        }
        int badgeVisibility = 0;
        if ((dirtyFlags & 0xa4L) != 0) {
            // Example: a downloaded, unblocked track scoring 1 shows trackTitle3; a score of 5 or
            // a track without a path hides it.
            if (!notBlocked) {
                showBadge = false;
            }
            if(showBadge) {
                dirtyFlags |= 0x80000000000L;
            } else {
                dirtyFlags |= 0x40000000000L;
            }
            badgeVisibility = showBadge ? View.VISIBLE : View.GONE;
        }
        int nameVisibility = 0;
        int sizeLabelVisibility = 0;
        if ((dirtyFlags & 0xa4L) != 0) {
            // An editable score hides both name and size label. Example: score 4 with warnings
            // shows sizeLabel and hides nameText; score 0 with warnings shows nameText instead.
            if (!notEditable) {
                showName = false;
                showSizeLabel = false;
            }
            if(showName) {
                dirtyFlags |= 0x8000000000L;
            } else {
                dirtyFlags |= 0x4000000000L;
            }
            if(showSizeLabel) {
                dirtyFlags |= 0x800000L;
            } else {
                dirtyFlags |= 0x400000L;
            }
            nameVisibility = showName ? View.VISIBLE : View.GONE;
            sizeLabelVisibility = showSizeLabel ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0xa4L) != 0) {
            this.sizeLabel.setVisibility(sizeLabelVisibility);
            this.nameText.setVisibility(nameVisibility);
            this.trackTitle3.setVisibility(badgeVisibility);
            this.durationText.setVisibility(durationVisibility);
        }
        // 0xa6 is full rebind, track, policy or rules change; all seven views receive the same
        // rules, track and policy.
        if ((dirtyFlags & 0xa6L) != 0) {
            TrackBindingAdapters.bindRules(this.iconImage, rules, track, constraints);
            TrackBindingAdapters.bindRules(this.trackTitle3, rules, track, constraints);
            TrackBindingAdapters.bindRules(this.trackTitle5, rules, track, constraints);
            TrackBindingAdapters.bindRules(this.sizeText, rules, track, constraints);
            TrackBindingAdapters.bindRules(this.timeText, rules, track, constraints);
            TrackBindingAdapters.bindRules(this.trackTitle2, rules, track, constraints);
            TrackBindingAdapters.bindRules(this.trackTitle4, rules, track, constraints);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // The label comes from the parent item's subtitle; it is set as text and then also
            // passed to bindText.
            TextViewBindingAdapter.setText(this.artistText, label);
            TrackBindingAdapters.bindText(this.artistText, label);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Attached only on a full-rebind pass, since mCallback never changes after
            // construction.
            this.coverImage.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0xa5L) != 0) {
            TrackBindingAdapters.bindDownloadState(this.infoLayout, downloadState, track, constraints);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // Mapping: trackTitle5 shows bitrate, sizeText duration, timeText the truncated artist
            // name, trackTitle2 the title and trackTitle4 the rating.
            TextViewBindingAdapter.setText(this.trackTitle5, bitrateDisplay);
            TextViewBindingAdapter.setText(this.sizeText, durationDisplay);
            TextViewBindingAdapter.setText(this.timeText, artistDisplay);
            TextViewBindingAdapter.setText(this.trackTitle2, titleDisplay);
            TextViewBindingAdapter.setText(this.trackTitle4, ratingDisplay);
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            // The color computed above applies to the bitrate text only.
            this.trackTitle5.setTextColor(bitrateColor);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.badgeImage.setVisibility(badgeImageVisibility);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        ListItemHandler adapter = this.adapter;
        String label = this.label;
        Track track = this.track;
        if (adapter != null) {
            if (label == null) {
                adapter.onTrackClick(track, false);
            } else {
                adapter.onTrackClick(track, true);
            }
        }
    }
}
