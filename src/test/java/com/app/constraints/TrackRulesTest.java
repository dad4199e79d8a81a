package com.app.constraints;

import static org.junit.Assert.*;

import com.app.App;
import com.app.Track;
import com.app.constraints.explicit.filter.TrackConstraintChecker;
import com.app.constraints.rules.AlternateScorer;
import com.app.constraints.rules.BlockListChecker;
import com.app.constraints.rules.CombinedTrackScorer;
import com.app.constraints.rules.EligibilityCheckerImpl;
import com.app.constraints.rules.FlagRanker;
import com.app.constraints.rules.NotBlockedChecker;
import com.app.constraints.rules.RuleScorer;
import com.app.constraints.rules.Scorer;
import com.app.constraints.rules.TrackConstraint;
import com.app.constraints.rules.TrackRanker;
import com.app.constraints.settings.ReadableFlag;
import com.app.constraints.storage.PermissionReader;
import com.app.constraints.storage.PlaybackAllowed;
import com.app.tools.settings.ActiveChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The rule classes on their own, each given the app's subscription status: unpaid, or paid through
 * a purchase the test puts into the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {
    private static final ActiveChecker FREE = () -> false;
    private ActiveChecker PREMIUM;

    @org.junit.Before
    public void buySubscription() {
        com.app.TestPurchases.buy();
        PREMIUM = App.instance.getAnalyticsLogger();
        assertTrue(PREMIUM.isActive());
    }

    @org.junit.After
    public void clearPurchases() {
        com.app.TestPurchases.clear();
    }

    private static ConstraintRules rules(int flags) {
        return new ConstraintRules.Builder().addFlag(flags).build();
    }

    private static Track track(int flags, String path) {
        Track track = new Track(0, 1001);
        track.setConstraintRules(rules(flags));
        track.setPath(path);
        return track;
    }

    @Test
    public void playbackScorerReadsFreeOrPremiumPlayBit() {
        assertEquals(1, new AlternateScorer(FREE).score(rules(4)));
        assertEquals(2, new AlternateScorer(FREE).score(rules(16)));
        assertEquals(1, new AlternateScorer(PREMIUM).score(rules(16)));
        assertEquals(2, new AlternateScorer(PREMIUM).score(rules(4)));
    }

    @Test
    public void downloadRankerReadsFreeDownloadOrPremiumCacheBit() {
        assertEquals(1, new FlagRanker(FREE).rank(rules(2)));
        assertEquals(2, new FlagRanker(FREE).rank(rules(8)));
        assertEquals(1, new FlagRanker(PREMIUM).rank(rules(8)));
        assertEquals(2, new FlagRanker(PREMIUM).rank(rules(2)));
    }

    @Test
    public void ruleScorerAllowsPremiumPlayOrForegroundOnlyTracksInFront() {
        ForegroundChecker front = () -> true;
        ForegroundChecker back = () -> false;
        assertEquals(1, new RuleScorer(PREMIUM, back).score(rules(16)));
        assertEquals(2, new RuleScorer(FREE, back).score(rules(16)));
        assertEquals(1, new RuleScorer(FREE, front).score(rules(0x30)));
        assertEquals(2, new RuleScorer(FREE, back).score(rules(0x30)));
    }

    @Test
    public void savedTrackFilesAreBlockedUnlessTheyArePlainFilesOrPremium() {
        assertFalse(new NotBlockedChecker(FREE).isBlocked("/music/a.zaes"));
        assertTrue(new NotBlockedChecker(FREE).isBlocked("/music/a.mp3"));
        assertTrue(new NotBlockedChecker(PREMIUM).isBlocked("/music/a.zaes"));
    }

    @Test
    public void trackConstraintHoldsForForegroundOnlyTracksOfFreeUsers() {
        BlockListChecker none = path -> false;
        assertTrue(new TrackConstraint(FREE, none).isAllowed(track(0x30, null)));
        assertFalse(new TrackConstraint(PREMIUM, none).isAllowed(track(0x30, null)));
        assertFalse(new TrackConstraint(FREE, none).isAllowed(track(0x14, null)));
        assertFalse(new TrackConstraint(FREE, path -> true).isAllowed(track(0x30, "/music/a.mp3")));
    }

    @Test
    public void rankerGivesOfflineRulesEightAndBlockedPathsOne() {
        TrackRanker ranker = new TrackRanker(path -> path.endsWith(".mp3"));
        assertEquals(8, ranker.rank(rules(0x40)));
        assertEquals(1, ranker.rank(rules(0x04)));
        assertEquals(1, ranker.score(track(0x40, "/music/a.mp3")));
        assertEquals(8, ranker.score(track(0x40, "/music/a.zaes")));
        assertEquals(8, ranker.score(track(0x40, null)));
    }

    @Test
    public void combinedScorerChecksFilesBeforeRules() {
        Scorer<ConstraintRules> no = r -> 2;
        Scorer<ConstraintRules> yes = r -> 1;
        PermissionReader permitted = () -> true;
        PermissionReader denied = () -> false;
        BlockListChecker blockMp3 = path -> path.endsWith(".mp3");
        assertEquals(1, new CombinedTrackScorer(no, yes, blockMp3, denied).score(track(0, null)));
        assertEquals(1, new CombinedTrackScorer(yes, no, blockMp3, denied).score(track(0, null)));
        assertEquals(2, new CombinedTrackScorer(no, no, blockMp3, permitted).score(track(0, null)));
        assertEquals(1, new CombinedTrackScorer(no, no, blockMp3, denied).score(track(0, "/m/a.mp3")));
        assertEquals(2, new CombinedTrackScorer(yes, yes, blockMp3, denied).score(track(0, "/m/a.zaes")));
        assertEquals(1, new CombinedTrackScorer(yes, yes, blockMp3, permitted).score(track(0, "/m/a.zaes")));
    }

    @Test
    public void eligibilityNeedsTheFlagAndTheFilter() {
        ReadableFlag on = () -> true;
        ReadableFlag off = () -> false;
        assertTrue(new EligibilityCheckerImpl(t -> true, on).isEligible(track(0, null)));
        assertFalse(new EligibilityCheckerImpl(t -> true, off).isEligible(track(0, null)));
        assertFalse(new EligibilityCheckerImpl(t -> false, on).isEligible(track(0, null)));
    }

    @Test
    public void explicitCheckerHoldsBackTracksWithWarningsWhenNotAllowed() {
        PlaybackAllowed allowed = () -> true;
        PlaybackAllowed filtered = () -> false;
        Track explicit = track(4, null);
        explicit.setWarnings(Collections.singletonList("explicit lyrics"));
        Track clean = track(4, null);
        assertEquals(4, new TrackConstraintChecker(filtered).score(explicit));
        assertEquals(4, new TrackConstraintChecker(filtered).rank(explicit));
        assertEquals(1, new TrackConstraintChecker(filtered).score(clean));
        assertEquals(1, new TrackConstraintChecker(allowed).score(explicit));
    }
}
