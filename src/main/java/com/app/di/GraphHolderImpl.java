/*
 * Keeps the AppGraph given to inject(AppGraph) and answers component requests from it. The support
 * injector stays cached until inject() clears it, and the billing injector until destroy() clears
 * it. The graph must be injected first, since a getter with an empty cache dereferences it and
 * throws NullPointerException.
 */
package com.app.di;

import com.app.ads.di.component.AdInjector;
import com.app.billing.di.BillingActivityInjector;
import com.app.di2.AppGraph;
import com.app.technicalsupport.di.SupportActivityInjector;

public class GraphHolderImpl implements GraphHolder {

    private AppGraph graph;
    private SupportActivityInjector technicalSupportComponent;
    private BillingActivityInjector billingManager;

    @Override
    public AppGraph getGraph() {
        return graph;
    }

    @Override
    public void inject(AppGraph graph) {
        this.graph = graph;
    }

    @Override
    public SupportActivityInjector getActivityInjector() {
        if (technicalSupportComponent == null)
            technicalSupportComponent = graph.getTechnicalSupportComponent();
        return technicalSupportComponent;
    }

    @Override
    public void inject() {
        technicalSupportComponent = null;
    }

    @Override
    public AdInjector getInjector() {
        // Not cached, so each call asks the graph anew.
        return graph.getAnalyticsTracker();
    }

    @Override
    public BillingActivityInjector builder() {
        if (billingManager == null)
            billingManager = graph.getBillingManager();
        return billingManager;
    }

    @Override
    public void destroy() {
        billingManager = null;
    }

    /**
     * After this, builder() returns this object without asking the graph until destroy().
     */
    @Override
    public void inject(BillingActivityInjector context) {
        billingManager = context;
    }
}
