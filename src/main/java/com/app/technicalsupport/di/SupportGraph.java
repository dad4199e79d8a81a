package com.app.technicalsupport.di;

import com.app.App;

/**
 * The support part of the app's graph: the injector is made on first use and kept until the
 * presenter, done with a message, calls inject() so that the next screen gets a fresh one.
 */
public class SupportGraph implements SupportComponent {
    private final App app;
    private SupportActivityInjector injector;

    public SupportGraph(App app) {
        this.app = app;
    }

    @Override
    public synchronized SupportActivityInjector getActivityInjector() {
        if (injector == null) {
            injector = new SupportActivityComponent(app, this);
        }
        return injector;
    }

    @Override
    public synchronized void inject() {
        injector = null;
    }
}
