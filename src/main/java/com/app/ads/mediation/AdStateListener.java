/*
 * Lets an ad component switch to its custom layout mode.
 */
package com.app.ads.mediation;

public interface AdStateListener {

    void setUseCustomLayout(boolean useCustomLayout);
}
