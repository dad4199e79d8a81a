package com.app.deeplinks.ui;

import com.app.deeplinks.DeepLinkResolver;

public class ConductorPresenter implements ConductorContract.Presenter {
    private final DeepLinkResolver resolver;
    private ConductorContract.View view;

    public ConductorPresenter(DeepLinkResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void attach(ConductorContract.View view) {
        this.view = view;
    }

    @Override
    public void openLink(String link) {
        if (link == null || link.isEmpty()) {
            resolver.unknown().execute();
        } else {
            resolver.resolve(link).execute();
        }
        if (view != null) {
            view.close();
        }
    }

    @Override
    public void detach() {
        view = null;
    }
}
