package com.app.deeplinks.ui;

import android.app.Activity;
import android.os.Bundle;

import com.app.deeplinks.injection.DeepLinkComponent;
import com.app.deeplinks.navigation.injection.NavigatorModule;

/**
 * Opened by a link to the music site: opens the screen the link names and closes. It has no view
 * of its own.
 */
public class ConductorActivity extends Activity implements ConductorContract.View {
    private ConductorContract.Presenter presenter;

    public void setPresenter(ConductorContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeepLinkComponent.builder()
                .setNavigatorModule(new NavigatorModule(this))
                .build()
                .inject(this);
        presenter.attach(this);
        if (savedInstanceState == null) {
            presenter.openLink(getIntent().getDataString());
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void close() {
        finish();
    }
}
