/*
 * Supplies the ad presenter contract, building a new AdPresenter on every call with no
 * dependencies.
 */
package com.app.di.providers;

import com.app.ads.presenter.AdPresenter;
import com.app.ads.presenter.AdViewContracts;

public class AnalyticsModule {
    AdViewContracts.AdPresenterContract createAnalyticsFactory() {
        return new AdPresenter();
    }
}
