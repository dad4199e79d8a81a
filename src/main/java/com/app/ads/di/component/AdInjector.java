/*
 * Injection contract: inject supplies dependencies to an already created AdPresenter.
 */
package com.app.ads.di.component;

import com.app.ads.presenter.AdPresenter;

public interface AdInjector {
    void inject(AdPresenter presenter);
}
