/*
 * Adds cloud motion to the fade contract: start, cancel or finish a bounce, slide, and check
 * whether either is running.
 */
package com.app.backup.presentation.view.animation;

import android.view.View;

import io.reactivex.Completable;

public interface BounceController extends ViewTransition {
    void startBounce(final View view);

    void cancelBounce(View cloudView);

    Completable finishBounce();

    /**
     * In BounceAnimator the int picks the target: 0 slides to the bounce start, any other value
     * slides back to 0.
     */
    Completable slide(View view, int downOffset);

    boolean isBouncing();

    boolean isSliding();
}
