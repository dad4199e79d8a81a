package com.app.backup.presentation.view.animation;

import android.view.View;

import b.a.a_2;

/**
 * Implementations animate a single view in or out.
 */
public interface ViewTransition {
    a_2 show(View view);

    a_2 hide(View view);
}
