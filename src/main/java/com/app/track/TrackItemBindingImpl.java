/*
 * Binds a Track, a TrackPolicy and a selection flag onto the views of a track list row. Each
 * setter stores its value, sets one dirty bit and requests a rebind. executeBindings registers the
 * track's download-state and constraint-rules observables, whose changes set their own bits
 * through onFieldChange. executeBindings takes and clears the dirty bits under the lock, then
 * derives texts, a color and visibilities. It touches each view only when a bit it depends on is
 * set. Bit 0x40, set by invalidateAll, is part of every view-update mask, so it forces a full
 * pass.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.Tools;
import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.api.Artist;
import com.app.binding.TrackBindingAdapters;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.TrackPolicy;
import com.app.tools.FileTypeUtils;
import com.app.ui.custom.WidthWrappedText;
import com.rumuz.app.R;

public class TrackItemBindingImpl extends AbstractTrackInfoBinding {

    /**
     * No included layouts, so mapBindings is given null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The views with ids track_title and sendTrack are found by id into slots 13 and 14. The
     * constructor casts those slots to LinearLayout and ImageView.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.track_title, 13);
        sViewsWithIds.put(R.id.sendTrack, 14);
    }

    /**
     * Pending-change bits: 0x1 download state, 0x2 rules, 0x4 state, 0x10 selected, 0x20 track,
     * 0x40 everything. It starts at -1, with every bit set, and the constructor's invalidateAll
     * call replaces that with 0x40.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view into a 15-slot array, indices 0 to 14, which the private
     * constructor then casts by position.
     */
    public TrackItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 2 matches the two observable slots, ids 0 and 1, that
     * executeBindings registers. The casts must line up with the parent constructor's parameter
     * order, or views land in the wrong fields.
     */
    private TrackItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (ImageView) bindings[11]
            , (TextView) bindings[5]
            , (ImageView) bindings[14]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (WidthWrappedText) bindings[2]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[12]
            );
        // Clears the tags that mapBindings used to locate the views, so they do not linger on the
        // inflated widgets.
        this.titleView.setTag(null);
        this.durationView.setTag(null);
        this.playIcon.setTag(null);
        this.subtitleView.setTag(null);
        this.rootLayout.setTag(null);
        this.badgeView.setTag(null);
        this.timeView.setTag(null);
        this.countView.setTag(null);
        this.labelView.setTag(null);
        this.wrappedText.setTag(null);
        this.extraView.setTag(null);
        this.rightContainer.setTag(null);
        this.coverImage.setTag(null);
        // Associates this binding with the root view so the binding can be looked up from it.
        setRootTag(root);
        // Queues the first full bind.
        invalidateAll();
    }

    /**
     * Assigns 0x40 instead of OR-ing it in. Earlier bits can be dropped because 0x40 alone
     * satisfies every view-update mask in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reads under the same lock that the setters and executeBindings use to write the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x4 is part of masks 0x64 and 0x66, so a new policy recomputes the score-based
     * visibilities and reruns bindRules. It does not re-set any text.
     */
    @Override
    public void setState(TrackPolicy state) {
        this.state = state;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Stores only. executeBindings never reads adapterItem, so no dirty bit is set and no rebind
     * is requested.
     */
    @Override
    public void setAdapterItem(ListItemHandler adapterItem) {
        this.adapterItem = adapterItem;
    }

    /**
     * Bit 0x10 appears only in mask 0x70, so a selection change affects just the bitrate text
     * color.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Bit 0x20 is part of every data mask, so a new track recomputes all texts and visibilities
     * and re-registers both observables.
     */
    @Override
    public void setTrack(Track track) {
        this.track = track;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * The local ids match the updateRegistration calls in executeBindings: 0 is the download-state
     * field and 1 is the constraint-rules field. Any other id returns false, which schedules no
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTrackStatus((ObservableField<Track.DownloadState>) object, fieldId);
            case 1 :
                return onChangeRules((ObservableField<ConstraintRules>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the whole-value change an ObservableField reports. Setting 0x1 re-evaluates the
     * cover visibility through mask 0x61. Returning true lets the framework schedule the rebind.
     */
    private boolean onChangeTrackStatus(ObservableField<Track.DownloadState> trackStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 appears only in mask 0x66, so a rules change reruns bindRules without touching texts
     * or visibilities.
     */
    private boolean onChangeRules(ObservableField<ConstraintRules> rules, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The bits are copied and zeroed in one locked step. A setter running during this pass then
     * sets bits for the next pass, and its change is not lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TrackPolicy state = this.state;
        boolean selected = this.selected;
        Track track = this.track;
        // Bits above 0x40 are local branch markers. Each records which side of a condition was
        // taken, so later blocks compute only the values that branch uses. For example, selected
        // sets 0x100000, which later enables the isHighBitrate lookup.
        long selectionFlags = dirtyFlags & 0x70L;
        if (selectionFlags != 0L) {
            if (selected) {
                dirtyFlags |= 0x100000L;
            } else {
                dirtyFlags |= 0x80000L;
            }
        }
        String duration;
        boolean titleMissing;
        boolean hasRating;
        boolean hasBitrate;
        boolean hasDuration;
        boolean ready;
        ConstraintRules rules;
        int flags;
        boolean hasPath;
        int timeVisibility;
        String rating;
        String bitrate;
        String title;
        String artistName;
        boolean noTimeFlag;
        // Mask 0x67 covers status, rules, state, track and the full pass; with none of these set,
        // every derived value keeps its default.
        if ((dirtyFlags & 0x67L) != 0L) {
            long trackDirty = dirtyFlags & 0x60L;
            if (trackDirty != 0L) {
                Artist artist;
                if (track != null) {
                    title = track.getTitle();
                    rating = track.getRating();
                    bitrate = track.getBitrate();
                    artist = track.getArtist();
                    duration = track.getDurationText();
                } else {
                    title = null;
                    rating = null;
                    bitrate = null;
                    artist = null;
                    duration = null;
                }
                titleMissing = title == null;
                if (trackDirty != 0L) {
                    dirtyFlags |= titleMissing ? 0x4000000L : 0x2000000L;
                }
                // A null string counts as length 0, so null and "" both mean absent. A bitrate of
                // "320" sets marker 0x100; an empty one sets 0x80.
                int ratingLength = rating != null ? rating.length() : 0;
                int bitrateLength = bitrate != null ? bitrate.length() : 0;
                if (artist != null) {
                    artistName = artist.getName();
                } else {
                    artistName = null;
                }
                int durationLength = duration != null ? duration.length() : 0;
                hasRating = ratingLength > 0;
                hasBitrate = bitrateLength > 0;
                hasDuration = durationLength > 0;
                if ((dirtyFlags & 0x60L) != 0L) {
                    if (hasRating) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                if ((dirtyFlags & 0x60L) != 0L) {
                    if (hasBitrate) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x60L) != 0L) {
                    dirtyFlags |= hasDuration ? 0x4000L : 0x2000L;
                }
            } else {
                title = null;
                rating = null;
                bitrate = null;
                artistName = null;
                duration = null;
                hasRating = false;
                hasBitrate = false;
                titleMissing = false;
                hasDuration = false;
            }
            // Download state is read when the status observable, the track or the full pass is
            // dirty (mask 0x61).
            long statusDirty = dirtyFlags & 0x61L;
            if (statusDirty != 0L) {
                ObservableField<Track.DownloadState> trackStatus;
                if (track != null) {
                    trackStatus = track.downloadStateObservable;
                } else {
                    trackStatus = null;
                }
                // Moves listener slot 0 to the current track's observable. With a null track, the
                // earlier registration is dropped.
                updateRegistration(0, trackStatus);
                // ready is true only for READY; a null observable or a null value gives false. Its
                // marker 0x100000000 gates the file-type check further down.
                ready = (trackStatus != null ? trackStatus.get() : null) == Track.DownloadState.READY;
                if (statusDirty != 0L) {
                    if (ready) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
            } else {
                ready = false;
            }
            // Rules are read again when the rules, the state or the track change, because
            // bindRules at the end uses all three.
            if ((dirtyFlags & 0x66L) != 0L) {
                ObservableField<ConstraintRules> trackRules;
                if (track != null) {
                    trackRules = track.constraintRules;
                } else {
                    trackRules = null;
                }
                updateRegistration(1, trackRules);
                if (trackRules != null) {
                    rules = trackRules.get();
                } else {
                    rules = null;
                }
            } else {
                rules = null;
            }
            // score returns an int of flag bits, and a null policy counts as 0. The hasPath marker
            // 0x1000000000 gates the isBlocked call.
            long stateDirty = dirtyFlags & 0x64L;
            if (stateDirty != 0L) {
                if (state != null) {
                    flags = state.score(track);
                } else {
                    flags = 0;
                }
                if (track != null) {
                    hasPath = track.hasPath();
                } else {
                    hasPath = false;
                }
                if (stateDirty != 0L) {
                    if (hasPath) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                // Bit 8 of the score decides two things. If set, countView is VISIBLE and both
                // warning views are later suppressed. If clear, noTimeFlag sets 0x1000 and
                // 0x400000000, which enable the hasWarnings lookup. For example, a score of 12
                // makes countView visible.
                int timeBit = flags & 8;
                noTimeFlag = timeBit != 8;
                boolean timeFlag = timeBit == 8;
                if ((dirtyFlags & 0x64L) != 0L) {
                    if (noTimeFlag) {
                        dirtyFlags = dirtyFlags | 0x1000L | 0x400000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x800L | 0x200000000L;
                    }
                }
                if ((dirtyFlags & 0x64L) != 0L) {
                    dirtyFlags |= timeFlag ? 0x40000000L : 0x20000000L;
                }
                timeVisibility = timeFlag ? View.VISIBLE : View.GONE;
            } else {
                timeVisibility = View.VISIBLE;
                flags = 0;
                hasPath = false;
                noTimeFlag = false;
            }
        } else {
            bitrate = null;
            rules = null;
            artistName = null;
            rating = null;
            title = null;
            duration = null;
            ready = false;
            hasRating = false;
            hasBitrate = false;
            timeVisibility = View.VISIBLE;
            noTimeFlag = false;
            titleMissing = false;
            hasDuration = false;
            flags = 0;
            hasPath = false;
        }
        // Only built when marker 0x100 (bitrate present) is set; for example, "320" becomes "320
        // Kb  ".
        String bitrateLabel;
        if ((dirtyFlags & 0x100L) != 0L) {
            bitrateLabel = bitrate + " Kb  ";
        } else {
            bitrateLabel = null;
        }
        long pathCheckDirty = dirtyFlags & 0x1000000000L;
        String durationValue;
        String titleValue;
        // An absent duration shows as "". A null title is replaced by "" before
        // Tools.truncateShort, so that call never receives null.
        if ((dirtyFlags & 0x60L) != 0L) {
            durationValue = !hasDuration ? "" : duration;
            titleValue = Tools.truncateShort(titleMissing ? "" : title);
        } else {
            titleValue = null;
            durationValue = null;
        }
        boolean hasWarnings;
        boolean highBitrate;
        boolean fileSupported;
        boolean pathAllowed;
        // The combined mask is the markers for has-path, ready, no-time and selected. Without any
        // of them, the lookups below are skipped.
        if ((dirtyFlags & 0x1500101000L) != 0L) {
            if (pathCheckDirty != 0L) {
                String path;
                if (track != null) {
                    path = track.getPath();
                } else {
                    path = null;
                }
                // With a null policy, nothing is blocked and pathAllowed is true. Visibility of
                // subtitleView still needs a score of exactly 1, which a null policy cannot give.
                pathAllowed = !(state != null ? state.isBlocked(path) : false);
            } else {
                pathAllowed = false;
            }
            if ((dirtyFlags & 0x100000000L) != 0L) {
                // Only checked when ready. A missing path becomes new File(""), so isSupportedFile
                // is never given null.
                fileSupported = FileTypeUtils.isSupportedFile(new File(track != null && track.getPath() != null ? track.getPath() : ""));
            } else {
                fileSupported = false;
            }
            // Warnings are read only when score bit 8 is clear. A true result sets 0x40000 and
            // 0x1000000, which enable the bit-4 test below.
            if ((dirtyFlags & 0x400001000L) != 0L) {
                if (track != null) {
                    hasWarnings = track.hasWarnings();
                } else {
                    hasWarnings = false;
                }
                if ((dirtyFlags & 0x400000000L) != 0L) {
                    dirtyFlags |= hasWarnings ? 0x40000L : 0x20000L;
                }
                if ((dirtyFlags & 0x1000L) != 0L) {
                    if (hasWarnings) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
            } else {
                hasWarnings = false;
            }
            // Read only for a selected, non-null track.
            if ((dirtyFlags & 0x100000L) != 0L && track != null) {
                highBitrate = track.isHighBitrate();
            } else {
                highBitrate = false;
            }
        } else {
            pathAllowed = false;
            fileSupported = false;
            highBitrate = false;
            hasWarnings = false;
        }
        // Built only under the has-rating marker; for example, a rating of "4" becomes "4 MB".
        String ratingLabel = (dirtyFlags & 0x10000000000L) != 0L ? rating + " MB" : null;
        String ratingValue;
        String bitrateValue;
        if ((dirtyFlags & 0x60L) != 0L) {
            ratingValue = !hasRating ? "" : ratingLabel;
            bitrateValue = hasBitrate ? bitrateLabel : "";
        } else {
            bitrateValue = null;
            ratingValue = null;
        }
        // The secondary color is used only when the row is selected and the track is high-bitrate;
        // otherwise not_highlighted_bitrate is used. The color resource is resolved through the
        // root view's context.
        long colorDirty = dirtyFlags & 0x70L;
        int bitrateColor;
        if (colorDirty != 0L) {
            if (!selected) {
                highBitrate = false;
            }
            if (colorDirty != 0L) {
                dirtyFlags |= highBitrate ? 0x400L : 0x200L;
            }
            bitrateColor = ContextCompat.getColor(getRoot().getContext(), highBitrate ? R.color.secondary : R.color.not_highlighted_bitrate);
        } else {
            bitrateColor = 0;
        }
        long readyDirty = dirtyFlags & 0x61L;
        int badgeVisibility;
        // The cover is VISIBLE only when the download state is READY and the file type is
        // supported; otherwise it is GONE.
        if (readyDirty != 0L) {
            if (!ready) {
                fileSupported = false;
            }
            if (readyDirty != 0L) {
                dirtyFlags |= fileSupported ? 0x10000L : 0x8000L;
            }
            if (!fileSupported) {
                badgeVisibility = View.GONE;
            } else {
                badgeVisibility = View.VISIBLE;
            }
        } else {
            badgeVisibility = View.VISIBLE;
        }
        // pathAllowed survives only when the track has a path. Its marker 0x10000000 enables the
        // playable test.
        long pathDirty = dirtyFlags & 0x64L;
        if (pathDirty != 0L) {
            if (!hasPath) {
                pathAllowed = false;
            }
            if (pathDirty != 0L) {
                if (pathAllowed) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
        } else {
            pathAllowed = false;
        }
        boolean playable;
        boolean warningFlag;
        boolean noWarningFlag;
        // The score is recomputed from the policy when present. With a null policy it falls back
        // to flags, which is 0 in that case.
        if ((dirtyFlags & 0x11040000L) != 0L) {
            int currentFlags = state != null ? state.score(track) : flags;
            // This compares the score for equality, not a bit test: a score of 1 can be playable,
            // but 3 or 5 cannot.
            playable = (dirtyFlags & 0x10000000L) != 0L && currentFlags == 1;
            if ((dirtyFlags & 0x1040000L) != 0L) {
                // Score bit 4 chooses between the two warning views. warningFlag follows the bit
                // and noWarningFlag is its opposite.
                warningFlag = (currentFlags & 4) == 4;
                if ((dirtyFlags & 0x1000000L) != 0L) {
                    noWarningFlag = !warningFlag;
                } else {
                    noWarningFlag = false;
                }
            } else {
                noWarningFlag = false;
                warningFlag = false;
            }
        } else {
            noWarningFlag = false;
            playable = false;
            warningFlag = false;
        }
        // Both warning flags also need hasWarnings under their own marker; without warnings, both
        // views end up GONE.
        if ((dirtyFlags & 0x400000000L) == 0L || !hasWarnings) {
            warningFlag = false;
        }
        if ((dirtyFlags & 0x1000L) == 0L || !hasWarnings) {
            noWarningFlag = false;
        }
        long nameDirty = dirtyFlags & 0x64L;
        int nameVisibility;
        // subtitleView is VISIBLE only for a track that has a path that isn't blocked and a score
        // of exactly 1.
        if (nameDirty != 0L) {
            if (!pathAllowed) {
                playable = false;
            }
            if (nameDirty != 0L) {
                dirtyFlags |= playable ? 0x40000000000L : 0x20000000000L;
            }
            if (!playable) {
                nameVisibility = View.GONE;
            } else {
                nameVisibility = View.VISIBLE;
            }
        } else {
            nameVisibility = View.VISIBLE;
        }
        long warningDirty = dirtyFlags & 0x64L;
        int durationVisibility;
        int downloadVisibility;
        // Both warning views also need score bit 8 to be clear. With warnings, a score of 4 shows
        // titleView and hides durationView, and a score of 0 reverses that. A score of 12, or no
        // warnings, hides both.
        if (warningDirty != 0L) {
            if (!noTimeFlag) {
                noWarningFlag = false;
            }
            if (!noTimeFlag) {
                warningFlag = false;
            }
            if (warningDirty != 0L) {
                dirtyFlags |= noWarningFlag ? 0x4000000000L : 0x2000000000L;
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                dirtyFlags |= warningFlag ? 0x400000L : 0x200000L;
            }
            durationVisibility = noWarningFlag ? View.VISIBLE : View.GONE;
            downloadVisibility = warningFlag ? View.VISIBLE : View.GONE;
        } else {
            durationVisibility = View.VISIBLE;
            downloadVisibility = View.VISIBLE;
        }
        // These four visibilities depend on the policy and the track only through the score and
        // the path, so mask 0x64 guards them.
        if ((dirtyFlags & 0x64L) != 0L) {
            this.titleView.setVisibility(downloadVisibility);
            this.durationView.setVisibility(durationVisibility);
            this.subtitleView.setVisibility(nameVisibility);
            this.countView.setVisibility(timeVisibility);
        }
        // The same rules, track and policy are passed for each of the four views on any rules,
        // state or track change.
        if ((dirtyFlags & 0x66L) != 0L) {
            TrackBindingAdapters.bindRules(this.playIcon, rules, track, state);
            TrackBindingAdapters.bindRules(this.rootLayout, rules, track, state);
            TrackBindingAdapters.bindRules(this.badgeView, rules, track, state);
            TrackBindingAdapters.bindRules(this.wrappedText, rules, track, state);
        }
        // Texts change only with the track. A null track gives "" for bitrate, rating, duration
        // and title, and null for the artist name.
        if ((dirtyFlags & 0x60L) != 0L) {
            TextViewBindingAdapter.setText(this.badgeView, bitrateValue);
            TextViewBindingAdapter.setText(this.timeView, durationValue);
            TextViewBindingAdapter.setText(this.labelView, artistName);
            TextViewBindingAdapter.setText(this.wrappedText, titleValue);
            TextViewBindingAdapter.setText(this.extraView, ratingValue);
        }
        // Runs on a selection or track change, because the color depends on both.
        if ((0x70L & dirtyFlags) != 0L) {
            this.badgeView.setTextColor(bitrateColor);
        }
        // The cover visibility follows the download state or a new track (mask 0x61).
        if ((dirtyFlags & 0x61L) != 0L) {
            this.coverImage.setVisibility(badgeVisibility);
        }
    }
}
