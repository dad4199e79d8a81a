package com.app.constraints.di;

import android.content.res.Resources;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.constraints.source.ConstraintSource;
import com.app.tools.crypto.CipherHelper;

import dagger.a.b_2;
import dagger.a.e;
import javax.a.a_2;

/**
 * Each get builds a new RemoteConstraintSource, which reads the module's bundle again.
 */
public final class ProvideSourceFactory implements b_2 {
    private final ConstraintsModule module;

    private final a_2<MainApi> apiProvider;

    private final a_2<TokenStore> tokenProvider;

    private final a_2<CipherHelper> clientInfoProvider;

    private final a_2<Resources> resourcesProvider;

    @Override
    public Object b() {
        return get();
    }

    public ProvideSourceFactory(ConstraintsModule module, a_2<MainApi> apiProvider,
                                a_2<TokenStore> tokenProvider, a_2<CipherHelper> clientInfoProvider,
                                a_2<Resources> resourcesProvider) {
        // These checks hold only with assertions enabled; without them, a null provider fails
        // later, inside get.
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

    public ConstraintSource get() {
        // The argument order must follow provideSource: api, token, client info, resources.
        return e.a(module.provideSource(apiProvider.b(), tokenProvider.b(), clientInfoProvider.b(), resourcesProvider.b()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static b_2<ConstraintSource> create(ConstraintsModule module,
                                               a_2<MainApi> apiProvider,
                                               a_2<TokenStore> tokenProvider,
                                               a_2<CipherHelper> clientInfoProvider,
                                               a_2<Resources> resourcesProvider) {
        return new ProvideSourceFactory(module, apiProvider, tokenProvider, clientInfoProvider, resourcesProvider);
    }
}
