/*
 * Injects dependencies into the support screen; the activity gets it from SupportComponent.
 */
package com.app.technicalsupport.di;

import com.app.technicalsupport.presentation.TechSupportActivity;

public interface SupportActivityInjector {
    void injectActivity(TechSupportActivity activity);
}
