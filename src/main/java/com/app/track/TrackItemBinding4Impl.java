/*
 * Binds one live-set track entry to its row: title, artist, a duration count, two vote buttons and
 * at most one of three status views. Setters for the view state, policy rules and live-set item
 * store the input, set a dirty bit and request a rebind, while two observed values, the track's
 * constraint rules and the view state's mic-control flag, set their own bits through
 * onFieldChange. executeBindings takes and clears the bits, derives values only for the inputs
 * that changed, and writes to a view only when a bit it depends on is set. Bit 0x40 from
 * invalidateAll makes every part run.
 */
package com.app.track;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.app.Track;
import com.app.Tools;
import com.app.api.Artist;
import com.app.binding.TrackBindingAdapters;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.Adjustment;
import com.app.liveset.model.TimeRange;
import com.app.liveset.model.TrackSession;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.utils.VoteIconHelper;
import com.app.ui.custom.WidthWrappedText;
import com.rumuz.app.R;

public class TrackItemBinding4Impl extends TrackItemBinding4  {

    /**
     * No layouts are included into this one, so mapBindings gets a null table.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no bound expression; track_title lands in slot 10 of the bindings
     * array, which the constructor passes on as ratingContainer.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.track_title, 10);
    }

    /**
     * Bits name the inputs changed since the last pass: 0x1 the song's constraint rules, 0x2 the
     * mic-control flag, 0x4 viewState, 0x8 rules, 0x10 liveSetItem, 0x40 everything. It starts
     * with all bits set, and the constructor then narrows it to 0x40 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public TrackItemBinding4Impl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills an 11-slot array with the views it finds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private TrackItemBinding4Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed slots: slot 0 for the song's constraint rules and slot 1
        // for the mic-control flag, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[4]
            , (WidthWrappedText) bindings[2]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[9]
            , (ImageButton) bindings[8]
            , (ImageButton) bindings[7]
            );
        this.durationView.setTag(null);
        this.selectedView.setTag(null);
        this.artistView.setTag(null);
        this.playsView.setTag(null);
        this.detailsContainer.setTag(null);
        this.artistNameView.setTag(null);
        this.titleView.setTag(null);
        this.playCountView.setTag(null);
        this.voteDownButton.setTag(null);
        this.voteUpButton.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so a new row draws even before any setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting rather than or-ing loses nothing, because 0x40 is in each input mask
                // that executeBindings tests.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one raised by an observed field, counts as a pending bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewState(ControlStates ViewState) {
        this.viewState = ViewState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells property listeners of the change, then asks for a rebind that picks up bit 0x4.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setRules(TrackPolicy Rules) {
        this.rules = Rules;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setLiveSetItem(TrackSession LiveSetItem) {
        this.liveSetItem = LiveSetItem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLabel(String Label) {
        this.label = Label;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true marks the row for a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeRules((ObservableField<ConstraintRules>) object, fieldId);
            case 1 :
                return onChangeViewStateSelected((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRules(ObservableField<ConstraintRules> Rules, int fieldId) {
        // Only fieldId 0, a change to the whole held value, sets the bit; other property ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewStateSelected(ObservableBoolean viewStateSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are read once into locals so the whole pass works from one snapshot even if a
        // setter runs meanwhile.
        ControlStates viewState = this.viewState;
        TrackPolicy rules = this.rules;
        TrackSession liveSetItem = this.liveSetItem;

        float voteButtonsAlpha;
        // Mask 0x46 means viewState was set, its mic-control flag changed, or a full invalidate.
        if ((dirtyFlags & 0x46L) != 0) {
            ObservableBoolean viewStateSelected = (viewState != null) ? viewState.micControl() : null;
            // Moves the slot-1 listener onto the current view state's flag, so toggling that flag
            // later sets bit 0x2 through onFieldChange.
            updateRegistration(1, viewStateSelected);
            boolean selected = (viewStateSelected != null) ? viewStateSelected.get() : false;
            if ((dirtyFlags & 0x46L) != 0) {
                // Bits from 0x80 upward live only inside this pass and record which branch of a
                // derived value was taken; mDirtyFlags is already cleared, so they never carry
                // over.
                dirtyFlags |= selected ? 0x400L : 0x200L;
            }
            // The vote buttons sit at half alpha unless selected. A null viewState
            // counts as not selected.
            voteButtonsAlpha = selected ? 1.0f : 0.5f;
        } else {
            // Placeholder only: the alpha is applied under the same 0x46 mask, so this value is
            // never written to a view.
            voteButtonsAlpha = 0.0f;
        }

        String title;
        boolean titleMissing;
        int policyFlags;
        boolean votingAllowed;
        int playsVisibility;
        int titleColor;
        int artistNameColor;
        String playCount;
        String artistName;
        Track song;
        float artistNameAlpha;
        ConstraintRules constraintRules;
        Adjustment votesVoteInfo;
        // Mask 0x59 covers liveSetItem, rules, the song's constraint rules and a full invalidate;
        // the song is re-read from the live-set item each time.
        if ((dirtyFlags & 0x59L) != 0) {
            song = (liveSetItem != null) ? liveSetItem.getTrack() : null;
            if ((dirtyFlags & 0x50L) != 0) {
                Artist songArtist;
                if (song != null) {
                    title = song.getTitle();
                    songArtist = song.getArtist();
                } else {
                    title = null;
                    songArtist = null;
                }
                // titleMissing later makes the truncated title fall back to an empty string.
                titleMissing = title == null;
                if ((dirtyFlags & 0x50L) != 0) {
                    dirtyFlags |= titleMissing ? 0x10000000L : 0x8000000L;
                }
                artistName = (songArtist != null) ? songArtist.getName() : null;
            } else {
                title = null;
                artistName = null;
                titleMissing = false;
            }
            ObservableField<ConstraintRules> songConstraintRules = (song != null) ? song.constraintRules : null;
            // Slot 0 follows the current song's constraint-rules field, so a change there sets bit
            // 0x1 and re-runs bindRules below.
            updateRegistration(0, songConstraintRules);
            constraintRules = (songConstraintRules != null) ? songConstraintRules.get() : null;
            if ((dirtyFlags & 0x58L) != 0) {
                // With no rules the flags are 0, which leaves voting allowed and the plays view
                // gone. Example: a score of 12 has the 8 bit set, so voting is blocked and
                // playsView turns VISIBLE; a score of 4 leaves voting allowed.
                policyFlags = (rules != null) ? rules.score(song) : 0;
                int blockedBit = policyFlags & 8;
                votingAllowed = blockedBit != 8;
                boolean blocked = blockedBit == 8;
                if ((dirtyFlags & 0x58L) != 0) {
                    if (votingAllowed) {
                        // These two bits gate the warning lookup below, so it runs only when
                        // voting is allowed.
                        dirtyFlags = dirtyFlags | 0x400000L | 0x40000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x200000L | 0x20000000L;
                    }
                }
                if ((dirtyFlags & 0x58L) != 0) {
                    dirtyFlags |= blocked ? 0x100L : 0x80L;
                }
                playsVisibility = blocked ? android.view.View.VISIBLE : android.view.View.GONE;
            } else {
                playsVisibility = 0;
                policyFlags = 0;
                votingAllowed = false;
            }
            // Values below depend only on the live-set item, so they rebuild under mask 0x50 (item
            // set or full invalidate), not when rules alone change.
            if ((dirtyFlags & 0x50L) != 0) {
                TimeRange liveSetItemTime;
                boolean liveSetItemEnabled;
                if (liveSetItem != null) {
                    liveSetItemTime = liveSetItem.getInfo();
                    liveSetItemEnabled = liveSetItem.isEnabled();
                } else {
                    liveSetItemTime = null;
                    liveSetItemEnabled = false;
                }
                if ((dirtyFlags & 0x50L) != 0) {
                    if (liveSetItemEnabled) {
                        dirtyFlags = dirtyFlags | 0x4000L | 0x10000L | 0x1000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000L | 0x8000L | 0x800000L;
                    }
                }
                int duration;
                if (liveSetItemTime != null) {
                    duration = liveSetItemTime.getDuration();
                    votesVoteInfo = liveSetItemTime.getAdjustment();
                } else {
                    votesVoteInfo = null;
                    duration = 0;
                }
                // Enabled items draw title and artist in the live-set user colour, the artist at
                // 0.6 alpha; disabled items use the primary and secondary text colours at full
                // alpha.
                titleColor = liveSetItemEnabled ? getColorFromResource(this.titleView, R.color.liveset_user_track) : getColorFromResource(this.titleView, R.color.primary_text);
                artistNameColor = getColorFromResource(this.artistNameView, !liveSetItemEnabled ? R.color.secondary_text : R.color.liveset_user_track);
                artistNameAlpha = liveSetItemEnabled ? 0.6f : 1.0f;
                // The playCount text is the time range's duration as a decimal string, for example
                // 215 gives "215"; with no time range it shows "0".
                playCount = String.valueOf(duration);
            } else {
                titleColor = 0;
                artistNameColor = 0;
                playCount = null;
                votesVoteInfo = null;
                artistNameAlpha = 0.0f;
            }
        } else {
            titleColor = 0;
            artistNameColor = 0;
            playsVisibility = 0;
            playCount = null;
            artistNameAlpha = 0.0f;
            song = null;
            title = null;
            policyFlags = 0;
            titleMissing = false;
            votingAllowed = false;
            constraintRules = null;
            votesVoteInfo = null;
            artistName = null;
        }

        boolean songHasWarnings;
        // Reached only when voting is allowed, since just that branch set 0x400000 and 0x40000000;
        // the song is read again from the live-set item.
        if ((dirtyFlags & 0x40400000L) != 0) {
            if (liveSetItem != null) {
                song = liveSetItem.getTrack();
            }
            songHasWarnings = (song != null) ? song.hasWarnings() : false;
            if ((dirtyFlags & 0x40000000L) != 0) {
                dirtyFlags |= songHasWarnings ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x400000L) != 0) {
                dirtyFlags |= songHasWarnings ? 0x40000L : 0x20000L;
            }
        } else {
            songHasWarnings = false;
        }

        // Computed only when the live-set item changed; a missing title is passed to truncateShort
        // as an empty string.
        String titleLabel = ((dirtyFlags & 0x50L) != 0) ? Tools.truncateShort(titleMissing ? "" : title) : null;

        // bit 4 of the policy flags chooses which of the two views is shown
        boolean durationShown;
        boolean selectedShown;
        // 0x1000 and 0x40000 are set only when voting is allowed and the song has warnings, so
        // only then is the score tested for the 4 bit. With null rules the earlier flags, 0 in
        // that case, are used, giving durationShown false and selectedShown true.
        if ((dirtyFlags & 0x41000L) != 0) {
            durationShown = (((rules != null) ? rules.score(song) : policyFlags) & 4) == 4;
            selectedShown = ((dirtyFlags & 0x40000L) != 0) ? !durationShown : false;
        } else {
            selectedShown = false;
            durationShown = false;
        }
        // Both flags are cleared unless the song has warnings and voting is allowed, whatever the
        // branch above computed.
        if ((dirtyFlags & 0x40000000L) == 0 || !songHasWarnings) {
            durationShown = false;
        }
        if ((dirtyFlags & 0x400000L) == 0 || !songHasWarnings) {
            selectedShown = false;
        }

        int selectedVisibility;
        int durationVisibility;
        // Final rule, checked per case: blocked voting shows only playsView; allowed voting with
        // warnings shows durationView when the score has the 4 bit and selectedView otherwise;
        // allowed voting without warnings shows none of the three.
        if ((dirtyFlags & 0x58L) != 0) {
            if (!votingAllowed) {
                selectedShown = false;
            }
            if (!votingAllowed) {
                durationShown = false;
            }
            if ((dirtyFlags & 0x58L) != 0) {
                dirtyFlags |= selectedShown ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x58L) != 0) {
                dirtyFlags |= durationShown ? 0x100000L : 0x80000L;
            }
            selectedVisibility = selectedShown ? android.view.View.VISIBLE : android.view.View.GONE;
            durationVisibility = durationShown ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            durationVisibility = 0;
            selectedVisibility = 0;
        }

        // The three visibilities are written together under mask 0x58 because each depends on both
        // rules and the live-set item.
        if ((dirtyFlags & 0x58L) != 0) {
            this.durationView.setVisibility(durationVisibility);
            this.selectedView.setVisibility(selectedVisibility);
            this.playsView.setVisibility(playsVisibility);
        }
        // bindRules gets the song, its observed constraint rules and the policy rules, for both
        // the artist row and the title.
        if ((dirtyFlags & 0x59L) != 0) {
            TrackBindingAdapters.bindRules(this.artistView, constraintRules, song, rules);
            TrackBindingAdapters.bindRules(this.titleView, constraintRules, song, rules);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            TextViewBindingAdapter.setText(this.artistNameView, artistName);
            this.artistNameView.setTextColor(artistNameColor);
            TextViewBindingAdapter.setText(this.titleView, titleLabel);
            this.titleView.setTextColor(titleColor);
            TextViewBindingAdapter.setText(this.playCountView, playCount);
            // Both vote icons are drawn from the item's adjustment, which is null when the item or
            // its time range is absent.
            VoteIconHelper.updateDownVoteIcon(this.voteDownButton, votesVoteInfo);
            VoteIconHelper.updateUpVoteIcon(this.voteUpButton, votesVoteInfo);
            // View.setAlpha exists from API level 11, so older platforms skip the alpha.
            if (getBuildSdkInt() >= 11) {
                this.artistNameView.setAlpha(artistNameAlpha);
            }
        }
        if ((dirtyFlags & 0x46L) != 0 && getBuildSdkInt() >= 11) {
            this.voteDownButton.setAlpha(voteButtonsAlpha);
            this.voteUpButton.setAlpha(voteButtonsAlpha);
        }
    }
}
