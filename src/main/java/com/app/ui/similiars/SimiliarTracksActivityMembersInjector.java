/*
 * Fills the activity's injected members. injectMembers pulls a presenter from its provider and
 * assigns the public field, then obtains a track policy and an analytics logger and passes them to
 * createAdapter. Each injection calls get() afresh on every provider, so whether instances are
 * shared depends on those providers.
 */
package com.app.ui.similiars;

import com.app.analytics.EventLogger;
import com.app.constraints.rules.TrackPolicy;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SimiliarTracksActivityMembersInjector
		implements MembersInjector<SimiliarTracksActivity> {
		private final Provider<SimiliarTracksContract.Presenter> presenterProvider;
		private final Provider<TrackPolicy> helperProvider;
		private final Provider<EventLogger> analyticsProvider;

		public SimiliarTracksActivityMembersInjector(Provider<SimiliarTracksContract.Presenter> presenterProvider,
	Provider<TrackPolicy> helperProvider,
	Provider<EventLogger> analyticsProvider) {
		// These checks run only when Java assertions are enabled; otherwise a null provider fails
		// later, inside injectMembers.
		assert presenterProvider != null;
		this.presenterProvider = presenterProvider;
		assert helperProvider != null;
		this.helperProvider = helperProvider;
		assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
		}

		public static MembersInjector<SimiliarTracksActivity> create(
	Provider<SimiliarTracksContract.Presenter> presenterProvider,
	Provider<TrackPolicy> helperProvider,
	Provider<EventLogger> analyticsProvider) {
		return new SimiliarTracksActivityMembersInjector(presenterProvider, helperProvider, analyticsProvider);
		}

		@Override
		public void injectMembers(SimiliarTracksActivity instance) {
		if (instance == null) {
		throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.presenter = presenterProvider.get();
		instance.createAdapter(helperProvider.get(), analyticsProvider.get());
		}
		}
