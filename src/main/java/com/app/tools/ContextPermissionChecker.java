/*
 * Implements PermissionChecker by reporting whether Tools.isNetworkAvailable holds for the stored
 * context.
 */
package com.app.tools;

import android.content.Context;

import com.app.Tools;

import javax.annotation.Nonnull;

public class ContextPermissionChecker implements PermissionChecker {

    @Nonnull
    private final Context context;

    public ContextPermissionChecker(@Nonnull Context context) {
        this.context = context;
    }

    @Override
    public boolean hasPermission() {
        return Tools.isNetworkAvailable(context);
    }
}
