/*
 * Wires the track-constraint objects: most methods construct a new implementation from the
 * dependencies passed in, while six return their argument unchanged under a narrower interface.
 * The CompositeTrackPolicy at the top takes checkers, scorers and a filter whose types match what
 * the other builders return. Each constructing call yields a distinct object, so any sharing of
 * instances is up to the caller.
 */
package com.app.di.providers;

import android.content.SharedPreferences;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.constraints.ForegroundChecker;
import com.app.constraints.explicit.filter.TrackConstraintChecker;
import com.app.constraints.storage.CachingPlaylistStore;
import com.app.constraints.storage.ExplicitPermission;
import com.app.constraints.storage.ExplicitPermissionStore;
import com.app.constraints.storage.MemoryPlaylistCache;
import com.app.constraints.storage.OnlinePlaybackPermission;
import com.app.constraints.storage.PermissionReader;
import com.app.constraints.storage.PermissionWriter;
import com.app.constraints.storage.PlaybackAllowed;
import com.app.constraints.storage.PlaybackCache;
import com.app.constraints.storage.PlaybackPermission;
import com.app.constraints.storage.PlaylistStore;
import com.app.constraints.storage.PreferencesPlaylistStore;
import com.app.constraints.rules.AlternateScorer;
import com.app.constraints.rules.BlockListChecker;
import com.app.constraints.rules.CombinedTrackScorer;
import com.app.constraints.rules.CompositeTrackPolicy;
import com.app.constraints.rules.EligibilityChecker;
import com.app.constraints.rules.EligibilityCheckerImpl;
import com.app.constraints.rules.EnabledSetter;
import com.app.constraints.rules.FlagRanker;
import com.app.constraints.rules.NotBlockedChecker;
import com.app.constraints.rules.RuleScorer;
import com.app.constraints.rules.Scorer;
import com.app.constraints.rules.TrackConstraint;
import com.app.constraints.rules.TrackFilter;
import com.app.constraints.rules.TrackPolicy;
import com.app.constraints.rules.TrackRanker;
import com.app.constraints.settings.FlagStore;
import com.app.constraints.settings.FlagWriter;
import com.app.constraints.settings.PreferencesFlagStore;
import com.app.constraints.settings.ReadableFlag;
import com.app.tools.settings.ActiveChecker;

public class ConstraintsModule {

    /**
     * Forwards all eight dependencies to CompositeTrackPolicy in the order received, for example a
     * TrackFilter from createRuleProvider and a TrackRanker from createRuleCounter.
     */
    TrackPolicy createRuleSet(ActiveChecker toolsE,
                              FlagRanker constraintsF,
                              Scorer<Track> retainer,
                              BlockListChecker constraintsG,
                              TrackConstraintChecker constraintsB,
                              TrackFilter constraintsE,
                              EligibilityChecker constraintsD,
                              TrackRanker constraintsC) {
        return new CompositeTrackPolicy(
                toolsE, constraintsF, retainer, constraintsG,
                constraintsB, constraintsE, constraintsD, constraintsC);
    }

    EligibilityChecker createValidator(TrackFilter filter,
                                       ReadableFlag flags) {
        return new EligibilityCheckerImpl(filter, flags);
    }

    /**
     * asReadableFlag and asFlagWriter return a FlagStore itself, so reading and writing through
     * them reach the same preferences-backed object.
     */
    FlagStore createRulesStore(SharedPreferences cache) {
        return new PreferencesFlagStore(cache);
    }

    TrackFilter createRuleProvider(ActiveChecker toolsE,
                                   BlockListChecker constraintsG) {
        return new TrackConstraint(toolsE, constraintsG);
    }

    /**
     * Despite the as- prefix, this and asRuleSink construct a new object on each call rather than
     * returning an argument.
     */
    FlagRanker asCachedRules(ActiveChecker toolsE) {
        return new FlagRanker(toolsE);
    }

    BlockListChecker asRuleSink(ActiveChecker toolsE) {
        return new NotBlockedChecker(toolsE);
    }

    /**
     * This and createRuleListWith both build a Scorer<ConstraintRules>, and createTrackList takes
     * two such scorers, so the caller decides which fills rules and which fills defaults.
     */
    Scorer<ConstraintRules> createRuleList(ActiveChecker toolsE) {
        return new AlternateScorer(toolsE);
    }

    /**
     * RuleScorer takes a ForegroundChecker in addition to the ActiveChecker that AlternateScorer
     * takes.
     */
    Scorer<ConstraintRules> createRuleListWith(ActiveChecker toolsE,
                                               ForegroundChecker d) {
        return new RuleScorer(toolsE, d);
    }

    /**
     * Folds the two constraint-rule scorers, the BlockListChecker and a PermissionReader, such as
     * a PlaybackPermission passed through asPermissionReader, into one Scorer<Track>.
     */
    Scorer<Track> createTrackList(Scorer<ConstraintRules> rules,
                                  Scorer<ConstraintRules> defaults,
                                  BlockListChecker constraintsG,
                                  PermissionReader constraintsI) {
        return new CombinedTrackScorer(rules, defaults, constraintsG, constraintsI);
    }

    PlaybackPermission createSettingsStore(SharedPreferences cache) {
        return new OnlinePlaybackPermission(cache);
    }

    /**
     * Wraps a PlaylistStore and a PlaybackCache in a new CachingPlaylistStore; the parameter types
     * match createStringPreferences and createRuleDefaults, and the result is again a
     * PlaylistStore<String>.
     */
    PlaylistStore<String> createStringStore(PlaylistStore<String> prefs,
                                            PlaybackCache strings) {
        return new CachingPlaylistStore(prefs, strings);
    }

    PlaybackCache createRuleDefaults() {
        return new MemoryPlaylistCache();
    }

    PlaylistStore<String> createStringPreferences(SharedPreferences prefs) {
        return new PreferencesPlaylistStore(prefs);
    }

    /**
     * asRuleLoader and asRuleNode return an ExplicitPermission itself as PlaybackAllowed and
     * PermissionWriter, so both views share one object.
     */
    ExplicitPermission createPreferenceStore(SharedPreferences preferences) {
        return new ExplicitPermissionStore(preferences);
    }

    TrackConstraintChecker createRuleConstraint(PlaybackAllowed loader) {
        return new TrackConstraintChecker(loader);
    }

    TrackRanker createRuleCounter(BlockListChecker constraintsG) {
        return new TrackRanker(constraintsG);
    }

    /**
     * Returns the argument itself, so this view and asRuleSet's view of the same
     * PlaybackPermission share one object and its state.
     */
    PermissionReader asPermissionReader(PlaybackPermission reader) {
        return reader;
    }

    PlaybackAllowed asRuleLoader(ExplicitPermission constraintsB) {
        return constraintsB;
    }

    ReadableFlag asReadableFlag(FlagStore flags) {
        return flags;
    }

    PermissionWriter asRuleNode(ExplicitPermission constraintsB) {
        return constraintsB;
    }

    FlagWriter asFlagWriter(FlagStore flags) {
        return flags;
    }

    EnabledSetter asRuleSet(PlaybackPermission settings) {
        return settings;
    }
}
