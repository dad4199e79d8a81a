/*
 * Dagger factory that creates a ConstraintSource by pulling the API client, token store, cipher
 * helper and Resources from their providers and calling ConstraintsModule.provideSource. Each
 * get() call builds a new source from the module's Bundle, so every source reads the same screen
 * arguments but keeps its own fields. A null return from the module raises an exception rather
 * than reaching callers.
 */
package com.app.constraints.di;

import android.content.res.Resources;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.constraints.source.ConstraintSource;
import com.app.tools.crypto.CipherHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSourceFactory implements Factory<ConstraintSource> {
    private final ConstraintsModule module;

    private final Provider<MainApi> apiProvider;

    private final Provider<TokenStore> tokenProvider;

    private final Provider<CipherHelper> clientInfoProvider;

    private final Provider<Resources> resourcesProvider;

    public ProvideSourceFactory(ConstraintsModule module, Provider<MainApi> apiProvider,
                                Provider<TokenStore> tokenProvider, Provider<CipherHelper> clientInfoProvider,
                                Provider<Resources> resourcesProvider) {
        // These asserts guard only when assertions are enabled at runtime.
        assert module != null;
        this.module = module;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert tokenProvider != null;
        this.tokenProvider = tokenProvider;
        assert clientInfoProvider != null;
        this.clientInfoProvider = clientInfoProvider;
        assert resourcesProvider != null;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public ConstraintSource get() {
        // All four providers are resolved before provideSource runs, so a failure in any of them
        // stops the source from being built.
        return Preconditions.checkNotNull(module.provideSource(apiProvider.get(), tokenProvider.get(), clientInfoProvider.get(), resourcesProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point equivalent to the constructor, matching the other factories.
     */
    public static Factory<ConstraintSource> create(ConstraintsModule module,
                                               Provider<MainApi> apiProvider,
                                               Provider<TokenStore> tokenProvider,
                                               Provider<CipherHelper> clientInfoProvider,
                                               Provider<Resources> resourcesProvider) {
        return new ProvideSourceFactory(module, apiProvider, tokenProvider, clientInfoProvider, resourcesProvider);
    }
}
