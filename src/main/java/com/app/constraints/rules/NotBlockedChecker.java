/*
 * Answers the block-list question from the path's file type and the premium state.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.tools.FileTypeUtils;
import com.app.tools.settings.ActiveChecker;

public class NotBlockedChecker extends BaseConstraint implements BlockListChecker {

    public NotBlockedChecker(@NonNull final ActiveChecker premiumSource) {
        super(premiumSource);
    }

    @Override
    public boolean isBlocked(@Nullable final String path) {
        // Returns true when the path fails FileTypeUtils.isZaes or premium is active. Only a
        // matching path while premium is inactive gives false.
        return !FileTypeUtils.isZaes(path) || isPremium();
    }
}
