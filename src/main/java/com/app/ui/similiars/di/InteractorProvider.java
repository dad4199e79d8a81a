/*
 * Factory that builds a SimiliarTracksInteractor by asking the module for one, passing in a loader
 * taken from its loader provider. Nothing is cached, and the module shown constructs a new
 * interactor on every call, so each get() returns a new instance.
 */
package com.app.ui.similiars.di;

import com.app.ui.similiars.interactor.SimiliarTracksInteractor;
import com.app.ui.similiars.load.SimilarTracksLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractorProvider implements Factory<SimiliarTracksInteractor> {
	private final SimiliarTracksModule module;
	private final Provider<SimilarTracksLoader> repositoryProvider;

	public InteractorProvider(
	SimiliarTracksModule module, Provider<SimilarTracksLoader> repositoryProvider) {
		assert module != null;
		this.module = module;
		assert repositoryProvider != null;
		this.repositoryProvider = repositoryProvider;
		}

	@Override
	public SimiliarTracksInteractor get() {
		// If the module returns null, this throws a NullPointerException carrying the message
		// instead of handing null to the caller.
		return Preconditions.checkNotNull(
		module.provideInteractor(repositoryProvider.get()),
		"Cannot return null from a non-@Nullable @Provides method");
		}

	public static Factory<SimiliarTracksInteractor> create(
	SimiliarTracksModule module, Provider<SimilarTracksLoader> repositoryProvider) {
		return new InteractorProvider(module, repositoryProvider);
		}
	}
