/*
 * Decides whether a given path counts as blocked; the path may be null.
 */
package com.app.constraints.rules;

import androidx.annotation.Nullable;

public interface BlockListChecker {

    boolean isBlocked(@Nullable String path);
}
