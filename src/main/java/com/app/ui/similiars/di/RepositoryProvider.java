/*
 * Factory for the network loader: get() takes the App from its provider and lets the module build
 * a loader from it. No instance is kept, so each call goes back to the module, which creates a new
 * loader.
 */
package com.app.ui.similiars.di;

import com.app.App;
import com.app.ui.similiars.load.SimilarTracksLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryProvider
		implements Factory<SimilarTracksLoader> {
		private final SimiliarTracksModule module;
		private final Provider<App> appProvider;

		public RepositoryProvider(
		SimiliarTracksModule module, Provider<App> appProvider) {
		assert module != null;
		this.module = module;
		assert appProvider != null;
		this.appProvider = appProvider;
		}

		@Override
		public SimilarTracksLoader get() {
		// A null loader from the module becomes a NullPointerException with this message.
		return Preconditions.checkNotNull(
		module.provideRepository(appProvider.get()),
		"Cannot return null from a non-@Nullable @Provides method");
		}

		public static Factory<SimilarTracksLoader> create(
		SimiliarTracksModule module, Provider<App> appProvider) {
		return new RepositoryProvider(module, appProvider);
		}
		}
