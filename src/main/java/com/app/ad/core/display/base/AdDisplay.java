package com.app.ad.core.display.base;

import android.app.Activity;

import javax.annotation.Nonnull;

/**
 * A loaded ad that can be shown full screen over an activity; showing may throw.
 */
public interface AdDisplay {

    void showInActivity(@Nonnull Activity activity) throws Exception;
}
