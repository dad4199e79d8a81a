package com.app.services.component;

import com.app.services.MainService;

/**
 * Entry point for injecting MainService's members.
 */
public interface MainServiceInjector {
    void inject(MainService mainService);
}
