/*
 * Component contract that exposes the injector used to fill AdPresenter dependencies.
 */
package com.app.ads.di;

import com.app.ads.di.component.AdInjector;

public interface AdsComponent {

    AdInjector getInjector();
}
