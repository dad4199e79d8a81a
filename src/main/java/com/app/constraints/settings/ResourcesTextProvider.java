/*
 * Builds the dialog's info text from two string resources.
 */
package com.app.constraints.settings;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.rumuz.app.R;

import java.util.Locale;

public class ResourcesTextProvider implements TextProvider {

    private final Resources resources;

    public ResourcesTextProvider(@NonNull Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getText() {
        // Joins the two strings with a newline. The locale changes nothing here, since %s copies
        // each string unchanged.
        return String.format(Locale.getDefault(), "%s\n%s",
                resources.getString(R.string.reject_notifier_description_has_constraint),
                resources.getString(R.string.reject_notifier_description_premium_constraint));
    }
}
