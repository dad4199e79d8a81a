/*
 * Binds one track row in a list: title, artist, bitrate, size and duration texts, the bitrate
 * colour, the download icon, two badges and the extra-info line, plus rule-based styling through
 * TrackBindingAdapters. Inputs come from setters (track, display policy, action listener, playlist
 * name) and from two observables on the track (download state and constraint rules). Each input
 * only ORs its own bit into dirtyFlags and requests a rebind. executeBindings then snapshots the
 * bits, recomputes only the values whose inputs changed, and writes just those views. The play
 * button's clicks reach onItemClick through ItemClickListener, and onItemClick reads the listener
 * and playlist name at click time.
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

public class TrackRowBinding extends TrackItemBinding2 implements ItemClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slots 15–18 are found by id. Slots 0–14 are the views located by tag, which is why exactly
     * those fifteen views have their tags cleared in the constructor.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.remove_from_playlist_btn, 15);
        viewsWithIds.put(R.id.track_title, 16);
        viewsWithIds.put(R.id.track_popup_anchor, 17);
        viewsWithIds.put(R.id.track_dot_menu, 18);
    }
    /**
     * Created once per binding in the constructor and attached to the play button only on a full
     * refresh (bit 0x80); the listener object never changes after construction.
     */
    private final View.OnClickListener onClickListener;

    /**
     * Input bits: 0x1 download state, 0x2 constraint rules, 0x4 display policy, 0x8 action
     * listener, 0x20 track, 0x40 playlist name, 0x80 full refresh. Higher bits are added only to
     * the local copy inside executeBindings, to record branch outcomes for later steps.
     */
    private long dirtyFlags = -1L;

    public TrackRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, includes, viewsWithIds));
    }
    private TrackRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observables watched: slot 0 holds the download state, slot 1 the
        // constraint rules.
        super(bindingComponent, root, 2
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (ImageView) bindings[11]
            , (TextView) bindings[5]
            , (ImageButton) bindings[15]
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[13]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[10]
            , (ImageView) bindings[18]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (View) bindings[17]
            , (TextView) bindings[2]
            , (WidthWrappedText) bindings[3]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[12]
            );
        this.explicitBadge.setTag(null);
        this.qualityBadge.setTag(null);
        this.statusIcon.setTag(null);
        this.durationText.setTag(null);
        this.playButton.setTag(null);
        this.statusContainer.setTag(null);
        this.itemContainer.setTag(null);
        this.sizeText.setTag(null);
        this.albumText.setTag(null);
        this.moreInfoText.setTag(null);
        this.artistText.setTag(null);
        this.titleText.setTag(null);
        this.fileSizeText.setTag(null);
        this.rootLayout.setTag(null);
        this.downloadIcon.setTag(null);
        setRootTag(root);
        // listeners
        this.onClickListener = new ItemClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. 0x80 is part of every input mask in executeBindings,
                // so it refreshes all views, and it is the only bit that attaches the click
                // listener.
                dirtyFlags = 0x80L;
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
    public void setDisplayConfig(TrackPolicy displayConfig) {
        this.displayConfig = displayConfig;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setActionListener(ListItemHandler actionListener) {
        this.actionListener = actionListener;
        synchronized(this) {
            // 0x8 appears in no mask in executeBindings, because the listener is only read in
            // onItemClick; the rebind this requests leaves the views as they are.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    @Override
    public void setTrack(Track Track) {
        this.track = Track;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setPlaylistName(String PlaylistName) {
        this.playlistName = PlaylistName;
        synchronized(this) {
            // Like the listener bit, 0x40 lies outside every mask in executeBindings; the name
            // matters only as null or not in onItemClick.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Routes a change from a watched observable by its slot; returning true tells the data binding
     * base that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((ObservableField<Track.DownloadState>) object, fieldId);
            case 1 :
                return onChangeRules((ObservableField<ConstraintRules>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatus(ObservableField<Track.DownloadState> Status, int fieldId) {
        // Only fieldId 0, a replacement of the whole value, marks the state as dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRules(ObservableField<ConstraintRules> Rules, int fieldId) {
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
        long dirtyFlags;
        synchronized(this) {
            // Copies and clears the bits under the lock, so changes arriving during this pass set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TrackPolicy displayConfig = this.displayConfig;
        ListItemHandler actionListener = this.actionListener;
        Track track = this.track;
        String playlistName = this.playlistName;
        String trackTitle;
        String trackDurationText;
        boolean trackTitleNull;
        int bitrateTextColor;
        boolean hasRating;
        boolean hasBitrate;
        boolean hasDurationText;
        Track.DownloadState statusGet;
        boolean stateReady;
        ConstraintRules rules;
        boolean trackHasPath;
        boolean notBlocked;
        int moreInfoTextVisibility;
        String trackRating;
        String trackArtistName;
        String trackBitrate;
        int policyFlags;

        // 0xa7 is the union of the track, policy, state, rules and full-refresh bits. A
        // listener-only or playlist-name-only change skips every read here and falls to the
        // defaults.
        if ((dirtyFlags & 0xa7L) != 0) {
                // Track-derived text is recomputed only when the track is replaced or on a full
                // refresh; a download-state or rules change leaves it untouched.
                long trackDirty = dirtyFlags & 0xa0L;
                if (trackDirty != 0) {
                        Artist trackArtist;
                        boolean trackIsHighBitrate;
                        if (track != null) {
                            // read track.title
                            trackTitle = track.getTitle();
                            // read track.rating
                            trackRating = track.getRating();
                            // read track.bitrate
                            trackBitrate = track.getBitrate();
                            // read track.artist
                            trackArtist = track.getArtist();
                            // read track.highBitrate
                            trackIsHighBitrate = track.isHighBitrate();
                            // read track.durationText
                            trackDurationText = track.getDurationText();
                        } else {
                            trackTitle = null;
                            trackRating = null;
                            trackBitrate = null;
                            trackArtist = null;
                            trackDurationText = null;
                            trackIsHighBitrate = false;
                        }
                    // Records the high-bitrate outcome. The colour picked next is secondary for
                    // high-bitrate tracks and not_highlighted_bitrate otherwise. It is written
                    // only under the same 0xa0 mask, so the 0 default on other paths never reaches
                    // sizeText.
                    if (trackDirty != 0) {
                        dirtyFlags |= trackIsHighBitrate ? 0x2000000L : 0x1000000L;
                    }
                        // read track.title == null
                        trackTitleNull = trackTitle == null;
                        // read track.highBitrate ? @color/secondary : @color/not_highlighted_bitrate
                        bitrateTextColor = ContextCompat.getColor(getRoot().getContext(),
                                trackIsHighBitrate ? R.color.secondary : R.color.not_highlighted_bitrate);
                    if ((dirtyFlags & 0xa0L) != 0) {
                        dirtyFlags |= trackTitleNull ? 0x800000L : 0x400000L;
                    }
                        // Null and empty strings both give length 0, so a missing rating, bitrate
                        // or duration text counts as absent.
                        int ratingLength = trackRating != null ? trackRating.length() : 0;
                        int bitrateLength = trackBitrate != null ? trackBitrate.length() : 0;
                        if (trackArtist != null) {
                            // read track.artist.name
                            trackArtistName = trackArtist.getName();
                        } else {
                            trackArtistName = null;
                        }
                        int durationTextLength = trackDurationText != null ? trackDurationText.length() : 0;
                        hasRating = ratingLength > 0;
                        hasBitrate = bitrateLength > 0;
                        hasDurationText = durationTextLength > 0;
                    if ((dirtyFlags & 0xa0L) != 0) {
                        dirtyFlags |= hasRating ? 0x8000000000L : 0x4000000000L;
                    }
                    if ((dirtyFlags & 0xa0L) != 0) {
                        // Bit 0x200 records a non-empty bitrate; it later decides whether the Kb
                        // text is built at all.
                        dirtyFlags |= hasBitrate ? 0x200L : 0x100L;
                    }
                    if ((dirtyFlags & 0xa0L) != 0) {
                        dirtyFlags |= hasDurationText ? 0x2000L : 0x1000L;
                    }
                } else {
                        trackTitle = null;
                        trackRating = null;
                        trackBitrate = null;
                        trackArtistName = null;
                        trackDurationText = null;
                        trackTitleNull = false;
                        bitrateTextColor = 0;
                        hasRating = false;
                        hasBitrate = false;
                        hasDurationText = false;
                }
                if ((dirtyFlags & 0xa5L) != 0) {
                        ObservableField<Track.DownloadState> status;
                        if (track != null) {
                            // read track.downloadState
                            status = track.downloadStateObservable;
                        } else {
                            status = null;
                        }
                        // Repoints listener slot 0 at the current track's download-state
                        // observable, so a replaced track stops feeding this row.
                        updateRegistration(0, status);
                        if (status != null) {
                            // read track.downloadState.get()
                            statusGet = status.get();
                        } else {
                            statusGet = null;
                        }
                        long stateDirty = dirtyFlags & 0xa1L;
                        // READY is checked only on a state, track or full-refresh bit, not on a
                        // policy-only change. A true result sets 0x80000000, the gate for the
                        // file-type check further down.
                        if (stateDirty != 0) {
                                // read track.downloadState.get() == READY
                                stateReady = statusGet == Track.DownloadState.READY;
                            if (stateDirty != 0) {
                                dirtyFlags |= stateReady ? 0x80000000L : 0x40000000L;
                            }
                        } else {
                                stateReady = false;
                        }
                } else {
                        statusGet = null;
                        stateReady = false;
                }
                if ((dirtyFlags & 0xa6L) != 0) {
                        ObservableField<ConstraintRules> constraintRules;
                        if (track != null) {
                            // read track.constraintRules
                            constraintRules = track.constraintRules;
                        } else {
                            constraintRules = null;
                        }
                        // Repoints listener slot 1 at the track's constraint-rules observable. The
                        // rules value feeds only the bindRules calls.
                        updateRegistration(1, constraintRules);
                        if (constraintRules != null) {
                            // read track.constraintRules.get()
                            rules = constraintRules.get();
                        } else {
                            rules = null;
                        }
                } else {
                        rules = null;
                }
                long policyDirty = dirtyFlags & 0xa4L;
                if (policyDirty != 0) {
                        // display policy result for this track
                        if (displayConfig != null) {
                            // The policy score is a bit set. With no policy the score is 0, so
                            // nothing counts as blocked and no warning bit is set.
                            policyFlags = displayConfig.score(track);
                        } else {
                            policyFlags = 0;
                        }
                        if (track != null) {
                            // read track.hasPath
                            trackHasPath = track.hasPath();
                        } else {
                            trackHasPath = false;
                        }
                    if (policyDirty != 0) {
                        // Only tracks with a path go on to the per-path block check (bit
                        // 0x800000000); pathless tracks are treated as not path-allowed.
                        if (trackHasPath) {
                                dirtyFlags |= 0x800000000L;
                        }
                        else {
                                dirtyFlags |= 0x400000000L;
                        }
                    }
                        // Bit 8 of the score marks the track as blocked. Example: score 12 (8 + 4)
                        // is blocked, so moreInfoText is VISIBLE and both badges are hidden later;
                        // score 4 is not blocked.
                        int blockedBit = policyFlags & 8;
                        notBlocked = blockedBit != 8;
                        boolean blocked = blockedBit == 8;
                    if ((dirtyFlags & 0xa4L) != 0) {
                        if (notBlocked) {
                                // A not-blocked track sets 0x800 and 0x200000000, the two gates
                                // under which hasWarnings is read for the badge checks.
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x200000000L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x100000000L;
                        }
                    }
                    if ((dirtyFlags & 0xa4L) != 0) {
                        dirtyFlags |= blocked ? 0x20000000L : 0x10000000L;
                    }
                        moreInfoTextVisibility = blocked ? View.VISIBLE : View.GONE;
                } else {
                        moreInfoTextVisibility = 0;
                        notBlocked = false;
                        policyFlags = 0;
                        trackHasPath = false;
                }
        } else {
                trackRating = null;
                rules = null;
                trackBitrate = null;
                statusGet = null;
                trackTitle = null;
                trackDurationText = null;
                trackArtistName = null;
                trackTitleNull = false;
                bitrateTextColor = 0;
                moreInfoTextVisibility = 0;
                stateReady = false;
                hasRating = false;
                notBlocked = false;
                policyFlags = 0;
                hasBitrate = false;
                hasDurationText = false;
                trackHasPath = false;
        }
        String trackBitrateKb;
        // Example: bitrate "320" gives "320 Kb  ", two trailing spaces included.
        if ((dirtyFlags & 0x200L) != 0) {
            // read track.bitrate + " Kb  "
            trackBitrateKb = trackBitrate + " Kb  ";
        } else {
            trackBitrateKb = null;
        }
        long pathDirty = dirtyFlags & 0x800000000L;
        String trackTitleText;
        String trackDurationTextValue;
        // A null title becomes an empty string before Tools.truncateShort, so that method is never
        // passed null here.
        if ((dirtyFlags & 0xa0L) != 0) {
            // read track.durationText.empty ? "" : track.durationText
            trackDurationTextValue = !hasDurationText ? "" : trackDurationText;
            // read Tools.truncateShort(track.title == null ? "" : track.title)
            trackTitleText = Tools.truncateShort(trackTitleNull ? "" : trackTitle);
        } else {
            trackTitleText = null;
            trackDurationTextValue = null;
        }
        boolean pathAllowed;
        boolean supportedFile;
        boolean trackHasWarnings;
        if ((dirtyFlags & 0xa80000800L) != 0) {
                if (pathDirty != 0) {
                        // read track.path
                        String trackFilePath = track != null ? track.getPath() : null;
                        // With no policy, nothing is path-blocked; otherwise the policy decides
                        // from the file path, and a blocked path hides durationText later.
                        pathAllowed = !(displayConfig != null ? displayConfig.isBlocked(trackFilePath) : false);
                } else {
                        pathAllowed = false;
                }
                if ((dirtyFlags & 0x80000000L) != 0) {
                        // Runs only when the state is READY, and its result alone decides whether
                        // downloadIcon shows.
                        supportedFile = FileTypeUtils.isSupportedFile(new File(track != null && track.getPath() != null ? track.getPath() : ""));
                } else {
                        supportedFile = false;
                }
                // hasWarnings is read only for a track that is not blocked; its bits route into
                // the explicit and quality badge checks below.
                if ((dirtyFlags & 0x200000800L) != 0) {
                        if (track != null) {
                            // read track.hasWarnings
                            trackHasWarnings = track.hasWarnings();
                        } else {
                            trackHasWarnings = false;
                        }
                    if ((dirtyFlags & 0x200000000L) != 0) {
                        dirtyFlags |= trackHasWarnings ? 0x20000L : 0x10000L;
                    }
                    if ((dirtyFlags & 0x800L) != 0) {
                        if (trackHasWarnings) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                    }
                } else {
                        trackHasWarnings = false;
                }
        } else {
                pathAllowed = false;
                supportedFile = false;
                trackHasWarnings = false;
        }
        String trackRatingPlusSMB;
        if ((dirtyFlags & 0x8000000000L) != 0) {
            // read track.rating + " MB"
            trackRatingPlusSMB = trackRating + " MB";
        } else {
            trackRatingPlusSMB = null;
        }
        String trackBitrateText;
        String trackRatingText;
        // Example: rating "4.5" shows as "4.5 MB" in fileSizeText, while an empty or null rating
        // shows an empty string instead of a bare " MB".
        if ((dirtyFlags & 0xa0L) != 0) {
            // read track.rating.empty ? "" : (track.rating + " MB")
            trackRatingText = !hasRating ? "" : trackRatingPlusSMB;
            // read track.bitrate.empty ? "" : (track.bitrate + " Kb  ")
            trackBitrateText = hasBitrate ? trackBitrateKb : "";
        } else {
            trackBitrateText = null;
            trackRatingText = null;
        }
        long readyDirty = dirtyFlags & 0xa1L;
        int downloadIconVisibility;
        if (readyDirty != 0) {
            // The download icon needs both READY and a supported file. Example: a READY track with
            // an unsupported file type gets GONE, and any non-READY state gets GONE without
            // checking the file.
            if (!stateReady) {
                supportedFile = false;
            }
            if (readyDirty != 0) {
                dirtyFlags |= supportedFile ? 0x8000L : 0x4000L;
            }
            downloadIconVisibility = !supportedFile ? View.GONE : View.VISIBLE;
        } else {
            downloadIconVisibility = 0;
        }
        long pathPolicyDirty = dirtyFlags & 0xa4L;
        if (pathPolicyDirty != 0) {
            // A pathless track never counts as path-allowed, whatever the policy says.
            if (!trackHasPath) {
                pathAllowed = false;
            }
            if (pathPolicyDirty != 0) {
                if (pathAllowed) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
        } else {
            pathAllowed = false;
        }
        boolean policyUnrestricted;
        boolean warningBit;
        boolean noWarningBit;
        if ((dirtyFlags & 0x8220000L) != 0) {
            if (displayConfig != null) {
                // The score is read again when a gate bit is set. With no policy, policyFlags
                // keeps its earlier value, which is 0 on every path above.
                policyFlags = displayConfig.score(track);
            }
            // durationText shows only when the path is allowed and the score is exactly 1.
            // Example: score 1 with an allowed path gives VISIBLE; score 3, or a blocked path,
            // gives GONE.
            policyUnrestricted = (dirtyFlags & 0x8000000L) != 0 && policyFlags == 1;
            if ((dirtyFlags & 0x220000L) != 0) {
                // Bit 4 of the score picks between the two badges: set shows explicitBadge, clear
                // shows qualityBadge.
                warningBit = (policyFlags & 4) == 4;
                if ((dirtyFlags & 0x200000L) != 0) {
                    noWarningBit = !warningBit;
                } else {
                    noWarningBit = false;
                }
            } else {
                noWarningBit = false;
                warningBit = false;
            }
        } else {
            noWarningBit = false;
            warningBit = false;
            policyUnrestricted = false;
        }
        // Each badge also needs the track to have warnings and its not-blocked gate bit; without
        // both, it is forced off here.
        if ((dirtyFlags & 0x200000000L) == 0 || !trackHasWarnings) {
            warningBit = false;
        }
        if ((dirtyFlags & 0x800L) == 0 || !trackHasWarnings) {
            noWarningBit = false;
        }
        long durationPolicyDirty = dirtyFlags & 0xa4L;
        int durationTextVisibility;
        if (durationPolicyDirty != 0) {
            if (!pathAllowed) {
                policyUnrestricted = false;
            }
            if (durationPolicyDirty != 0) {
                dirtyFlags |= policyUnrestricted ? 0x20000000000L : 0x10000000000L;
            }
            durationTextVisibility = !policyUnrestricted ? View.GONE : View.VISIBLE;
        } else {
            durationTextVisibility = 0;
        }
        long badgePolicyDirty = dirtyFlags & 0xa4L;
        int qualityBadgeVisibility;
        int explicitBadgeVisibility;
        if (badgePolicyDirty != 0) {
            // A blocked track hides both badges. Example: score 4, not blocked, with warnings
            // gives explicitBadge VISIBLE and qualityBadge GONE. Score 0 with warnings gives the
            // reverse, and no warnings hides both.
            if (!notBlocked) {
                noWarningBit = false;
            }
            if (!notBlocked) {
                warningBit = false;
            }
            if (badgePolicyDirty != 0) {
                dirtyFlags |= noWarningBit ? 0x2000000000L : 0x1000000000L;
            }
            if ((dirtyFlags & 0xa4L) != 0) {
                dirtyFlags |= warningBit ? 0x80000L : 0x40000L;
            }
            qualityBadgeVisibility = noWarningBit ? View.VISIBLE : View.GONE;
            explicitBadgeVisibility = warningBit ? View.VISIBLE : View.GONE;
        } else {
            explicitBadgeVisibility = 0;
            qualityBadgeVisibility = 0;
        }
        // These four visibilities depend only on the track and the policy, so they are written
        // only when one of those changed or on a full refresh.
        if ((dirtyFlags & 0xa4L) != 0) {
            this.explicitBadge.setVisibility(explicitBadgeVisibility);
            this.qualityBadge.setVisibility(qualityBadgeVisibility);
            this.durationText.setVisibility(durationTextVisibility);
            this.moreInfoText.setVisibility(moreInfoTextVisibility);
        }
        if ((dirtyFlags & 0xa6L) != 0) {
            // Rule-based styling is reapplied to these three views whenever the rules, track,
            // policy or a full refresh changed.
            TrackBindingAdapters.bindRules(statusIcon, rules, track, displayConfig);
            TrackBindingAdapters.bindRules(itemContainer, rules, track, displayConfig);
            TrackBindingAdapters.bindRules(titleText, rules, track, displayConfig);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            this.playButton.setOnClickListener(onClickListener);
        }
        if ((dirtyFlags & 0xa5L) != 0) {
            // Download-state presentation is delegated here and redone when the state, track or
            // policy changes.
            TrackBindingAdapters.bindDownloadState(statusContainer, statusGet, track, displayConfig);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // The text views are written only when the track was replaced or on a full refresh;
            // artistText receives null when the track has no artist.
            TextViewBindingAdapter.setText(sizeText, trackBitrateText);
            this.sizeText.setTextColor(bitrateTextColor);
            TextViewBindingAdapter.setText(albumText, trackDurationTextValue);
            TextViewBindingAdapter.setText(artistText, trackArtistName);
            TextViewBindingAdapter.setText(titleText, trackTitleText);
            TextViewBindingAdapter.setText(fileSizeText, trackRatingText);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.downloadIcon.setVisibility(downloadIconVisibility);
        }
    }

    /**
     * Reads the listener, playlist name and track at click time, so setters called after binding
     * take effect without a rebind. The second argument tells whether a playlist name is set. With
     * no listener the click is dropped, and a null track is passed through as is.
     */
    @Override
    public final void onItemClick(int position, View view) {
        ListItemHandler actionListener = this.actionListener;
        String playlistName = this.playlistName;
        Track track = this.track;
        if (actionListener != null) {
            if (playlistName == null) {
                actionListener.onTrackClick(track, false);
            } else {
                actionListener.onTrackClick(track, true);
            }
        }
    }
}
