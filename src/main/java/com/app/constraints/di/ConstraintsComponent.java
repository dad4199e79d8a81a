package com.app.constraints.di;

import android.content.res.Resources;

import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.constraints.loader.ConstraintLoader;
import com.app.constraints.reject.RejectDialog;
import com.app.constraints.reject.RejectDialog_MembersInjector;
import com.app.constraints.reject.RejectPresenter;
import com.app.constraints.reject.RejectPresenter_Factory;
import com.app.constraints.source.ConstraintSource;
import com.app.tools.PermissionChecker;
import com.app.tools.crypto.CipherHelper;

import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * The reject dialog's graph: one per dialog, over the dialog's ConstraintsModule and the app-wide
 * providers. Every bind gives the dialog a new presenter.
 */
public final class ConstraintsComponent implements ConstraintsCallback {
    private final MembersInjector<RejectDialog> rejectDialogMembersInjector;

    public ConstraintsComponent(ConstraintsModule module,
                                Provider<MainApi> apiProvider,
                                Provider<TokenStore> tokenProvider,
                                Provider<CipherHelper> clientInfoProvider,
                                Provider<Resources> resourcesProvider,
                                Provider<PermissionChecker> connectivityProvider) {
        Provider<ConstraintSource> sourceProvider =
                ProvideSourceFactory.create(module, apiProvider, tokenProvider, clientInfoProvider, resourcesProvider);
        Provider<ConstraintLoader> loaderProvider = ProvideLoaderFactory.create(module, sourceProvider,
                connectivityProvider, ProvideTrackRepositoryFactory.create(module));
        Provider<RejectPresenter> presenterProvider =
                RejectPresenter_Factory.create(loaderProvider, ProvideMessagesFactory.create(module, resourcesProvider));
        this.rejectDialogMembersInjector = RejectDialog_MembersInjector.create(presenterProvider);
    }

    @Override
    public void bind(RejectDialog view) {
        rejectDialogMembersInjector.injectMembers(view);
    }
}
