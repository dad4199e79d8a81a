/*
 * Contract for animating a view in and out; each returns a Completable that finishes when its
 * animation ends.
 */
package com.app.backup.presentation.view.animation;

import android.view.View;

import io.reactivex.Completable;

public interface ViewTransition {
    Completable show(View view);

    Completable hide(View view);
}
