/*
 * Joins the ads, billing and support component interfaces and adds a setter and getter for one
 * AppGraph.
 */
package com.app.di;

import com.app.ads.di.AdsComponent;
import com.app.billing.di.BillingComponent;
import com.app.di2.AppGraph;
import com.app.technicalsupport.di.SupportComponent;

public interface GraphHolder extends AdsComponent, BillingComponent, SupportComponent {
    AppGraph getGraph();
    void inject(AppGraph graph);
}
