/*
 * Factory for the screen's presenter. Each get() pulls an interactor and an analytics logger from
 * their providers and hands both to the module's providePresenter, which constructs a new
 * presenter every time. Nothing is kept here, so the presenter's dependencies are whatever the
 * interactor provider supplies on that call.
 */
package com.app.ui.similiars.di;

import com.app.analytics.EventLogger;
import com.app.ui.similiars.SimiliarTracksContract;
import com.app.ui.similiars.interactor.SimiliarTracksInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterProvider
		implements Factory<SimiliarTracksContract.Presenter> {
		private final SimiliarTracksModule module;
		private final Provider<SimiliarTracksInteractor> interactorProvider;
		private final Provider<EventLogger> analyticsProvider;

		public PresenterProvider(
		SimiliarTracksModule module,
	Provider<SimiliarTracksInteractor> interactorProvider,
	Provider<EventLogger> analyticsProvider) {
		assert module != null;
		this.module = module;
		assert interactorProvider != null;
		this.interactorProvider = interactorProvider;
		assert analyticsProvider != null;
		this.analyticsProvider = analyticsProvider;
		}

		@Override
		public SimiliarTracksContract.Presenter get() {
		// Turns a null module result into a NullPointerException with this message.
		return Preconditions.checkNotNull(
		module.providePresenter(interactorProvider.get(), analyticsProvider.get()),
		"Cannot return null from a non-@Nullable @Provides method");
		}

		public static Factory<SimiliarTracksContract.Presenter> create(
		SimiliarTracksModule module,
	Provider<SimiliarTracksInteractor> interactorProvider,
	Provider<EventLogger> analyticsProvider) {
		return new PresenterProvider(module, interactorProvider, analyticsProvider);
		}
		}
