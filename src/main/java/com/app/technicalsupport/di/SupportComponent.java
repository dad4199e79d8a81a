/*
 * Gives the activity its injector; the presenter calls inject() once a send finishes.
 */
package com.app.technicalsupport.di;

public interface SupportComponent {
    SupportActivityInjector getActivityInjector();


    void inject();
}
