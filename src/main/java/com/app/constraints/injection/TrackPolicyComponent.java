package com.app.constraints.injection;

import android.content.SharedPreferences;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.constraints.ForegroundChecker;
import com.app.constraints.explicit.filter.TrackConstraintChecker;
import com.app.constraints.rules.BlockListChecker;
import com.app.constraints.rules.EligibilityChecker;
import com.app.constraints.rules.FlagRanker;
import com.app.constraints.rules.Scorer;
import com.app.constraints.rules.TrackFilter;
import com.app.constraints.rules.TrackPolicy;
import com.app.constraints.rules.TrackRanker;
import com.app.constraints.settings.FlagStore;
import com.app.constraints.storage.ExplicitPermission;
import com.app.constraints.storage.PermissionReader;
import com.app.constraints.storage.PermissionWriter;
import com.app.constraints.storage.PlaybackAllowed;
import com.app.constraints.storage.PlaybackPermission;
import com.app.di.providers.ConstraintEngineFactory;
import com.app.di.providers.ConstraintEntryFactory;
import com.app.di.providers.ConstraintGroupFactory;
import com.app.di.providers.ConstraintListFactory;
import com.app.di.providers.ConstraintNodeFactory;
import com.app.di.providers.ConstraintRulesFactory;
import com.app.di.providers.ConstraintSetFactory;
import com.app.di.providers.ConstraintStateFactory;
import com.app.di.providers.ConstraintsEFactory;
import com.app.di.providers.ConstraintsModule;
import com.app.di.providers.ConstraintsRuleFactory;
import com.app.di.providers.ConstraintsStoreFactory;
import com.app.di.providers.PreferenceEntryFactory;
import com.app.di.providers.PreferenceRuleFactory;
import com.app.di.providers.RuleSetFactory;
import com.app.di.providers.StateGroupFactory;
import com.app.di.providers.TrackConstraintFactory;
import com.app.di.providers.TrackRulesFactory;
import com.app.tools.settings.ActiveChecker;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;

/**
 * The app-wide track rules: the TrackPolicy assembled from the factories of ConstraintsModule.
 * The stores over the preferences (explicit permission, online playback, foreground flag) are
 * kept as single instances (the settings screen reads and writes the same explicit permission);
 * the rule objects read the subscription and foreground state on every call.
 */
public final class TrackPolicyComponent {
    private final Provider<TrackPolicy> policyProvider;
    private final Provider<PlaybackAllowed> explicitStateProvider;
    private final Provider<PermissionWriter> explicitWriterProvider;

    public TrackPolicyComponent(Provider<SharedPreferences> preferencesProvider,
                                Provider<ActiveChecker> subscriptionProvider,
                                Provider<ForegroundChecker> foregroundProvider) {
        ConstraintsModule module = new ConstraintsModule();
        Provider<FlagRanker> rankerProvider = ConstraintStateFactory.create(module, subscriptionProvider);
        Provider<BlockListChecker> blockListProvider = StateGroupFactory.create(module, subscriptionProvider);
        Provider<Scorer<ConstraintRules>> rulesScorerProvider =
                ConstraintRulesFactory.create(module, subscriptionProvider, foregroundProvider);
        Provider<Scorer<ConstraintRules>> fallbackScorerProvider = TrackRulesFactory.create(module, subscriptionProvider);
        Provider<PlaybackPermission> playbackPermissionProvider =
                DoubleCheck.provider(PreferenceRuleFactory.create(module, preferencesProvider));
        Provider<PermissionReader> permissionReaderProvider = RuleSetFactory.create(module, playbackPermissionProvider);
        Provider<Scorer<Track>> trackScorerProvider = TrackConstraintFactory.create(module, rulesScorerProvider,
                fallbackScorerProvider, blockListProvider, permissionReaderProvider);
        Provider<ExplicitPermission> explicitPermissionProvider = DoubleCheck.provider(ConstraintsStoreFactory.create(module, preferencesProvider));
        explicitStateProvider = ConstraintListFactory.create(module, explicitPermissionProvider);
        explicitWriterProvider = ConstraintNodeFactory.create(module, explicitPermissionProvider);
        Provider<TrackConstraintChecker> explicitCheckerProvider =
                ConstraintsRuleFactory.create(module, ConstraintListFactory.create(module, explicitPermissionProvider));
        Provider<TrackFilter> filterProvider = ConstraintsEFactory.create(module, subscriptionProvider, blockListProvider);
        Provider<FlagStore> flagStoreProvider = DoubleCheck.provider(PreferenceEntryFactory.create(module, preferencesProvider));
        Provider<EligibilityChecker> eligibilityProvider = ConstraintSetFactory.create(module, filterProvider,
                ConstraintEntryFactory.create(module, flagStoreProvider));
        Provider<TrackRanker> trackRankerProvider = ConstraintGroupFactory.create(module, blockListProvider);
        this.policyProvider = DoubleCheck.provider(ConstraintEngineFactory.create(module, subscriptionProvider,
                rankerProvider, trackScorerProvider, blockListProvider, explicitCheckerProvider, filterProvider,
                eligibilityProvider, trackRankerProvider));
    }

    public TrackPolicy getPolicy() {
        return policyProvider.get();
    }

    /** Whether explicit tracks are allowed, read from the store the policy reads. */
    public PlaybackAllowed getExplicitState() {
        return explicitStateProvider.get();
    }

    /** Writes the explicit filter's store the policy reads. */
    public PermissionWriter getExplicitWriter() {
        return explicitWriterProvider.get();
    }
}
