/*
 * Supplies the Android-backed parts of the graph from one Context: default shared preferences and
 * a resource-based text provider. The factories in this package call these package-private
 * methods.
 */
package com.app.constraints.injection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.app.constraints.settings.ResourcesTextProvider;
import com.app.constraints.settings.TextProvider;

public class ConstraintModule {

    @NonNull
    private final Context context;

    public ConstraintModule(@NonNull final Context context) {
        this.context = context;
    }

    SharedPreferences providePreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    TextProvider provideTextProvider() {
        // Creates a new provider on each call, reading strings from this context's resources.
        return new ResourcesTextProvider(context.getResources());
    }
}
