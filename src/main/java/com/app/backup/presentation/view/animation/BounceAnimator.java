/*
 * Implements BounceController by passing fades to a ViewTransition and moving a view's
 * translationY itself with a one-off slide and an endless bounce. Both ObjectAnimators are kept in
 * fields. isBouncing and isSliding report on the latest ones, and cancelBounce and finishBounce
 * act on the animator from the last startBounce, so one of those must have run first.
 */
package com.app.backup.presentation.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Animation controller for the backup activity.
 */
public class BounceAnimator implements BounceController {
    private static final String TAG = BounceAnimator.class.getSimpleName();
    private final ViewTransition transition;
    private ObjectAnimator bounceAnimator;
    private BounceInterpolator interpolator;

    /**
     * Pixel values for translationY: slide direction 0 goes to 35, and the bounce swings between
     * 35 and -35.
     */
    private final float upOffset = 35f;
    private final float downOffset = -35f;
    private final int slideDuration = 900;
    /**
     * One full bounce cycle takes 1800 ms; a slide takes 900 ms.
     */
    private final int bounceDuration = 1800;
    private final String propertyName = "translationY";
    private ObjectAnimator slideAnimator;

    public BounceAnimator(ViewTransition transition) {
        this.transition = transition;
        this.interpolator = new BounceInterpolator();
    }

    public Completable show(final View view) {
        return transition.show(view);
    }

    public Completable hide(final View view) {
        return transition.hide(view);
    }

    @Override
    public void startBounce(final View view) {
        // The keyframes 35 → -35 → 35 end where they start, so each RESTART repeat continues
        // smoothly.
        bounceAnimator = ObjectAnimator.ofFloat(view, propertyName, upOffset, downOffset, upOffset);
        bounceAnimator.setRepeatMode(ValueAnimator.RESTART);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.setInterpolator(interpolator);
        bounceAnimator.setDuration(bounceDuration);
        bounceAnimator.start();
    }

    @Override
    public void cancelBounce(View cloudView) {
        // cancel stops the endless repeat; listeners are removed afterwards so none added by
        // finishBounce stay on this animator.
        cloudView.clearAnimation();
        bounceAnimator.cancel();
        bounceAnimator.removeAllListeners();
    }

    @Override
    public Completable finishBounce() {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // With the repeat count at 0, the running cycle ends instead of restarting, and
                // its end then completes the Completable.
                bounceAnimator.setRepeatCount(0);
                bounceAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    @Override
    public Completable slide(final View view, final int direction) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // With one value, ofFloat animates from the current translationY: direction 0
                // targets 35, and any other value targets 0.
                if (direction == 0) {
                    slideAnimator = ObjectAnimator.ofFloat(view, propertyName, upOffset);
                } else {
                    slideAnimator = ObjectAnimator.ofFloat(view, propertyName, 0f);
                }
                slideAnimator.setDuration(slideDuration);
                slideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Each subscription builds and starts a new animator and stores it in
                        // slideAnimator, so isSliding follows the latest slide.
                        animation.removeAllListeners();
                        emitter.onComplete();
                    }
                });
                slideAnimator.start();
            }
        });
    }

    public boolean isBouncing() {
        // Stays true for the endless bounce until it is cancelled or finishBounce lets it end.
        return bounceAnimator != null && bounceAnimator.isStarted();
    }

    public boolean isSliding() {
        return slideAnimator != null && slideAnimator.isStarted();
    }

    private static class BounceInterpolator implements Interpolator {
        BounceInterpolator() {
        }

        /**
         * Each half of the cycle is eased with a cosine. For t from 0 to 0.5 it gives 0.25 +
         * cos(2πt − π)/4: t=0 gives 0, t=0.25 gives 0.25, t=0.5 gives 0.5. Past 0.5 the same curve
         * repeats shifted by 0.5, so t=0.75 gives 0.75 and t=1 gives 1. Each keyframe leg
         * therefore slows at both the top and the bottom.
         */
        public float getInterpolation(float t) {
            float offset = 0.0f;

            if (t > 0.5f) {
                t -= 0.5f;
                offset = 0.5f;
            }

            return (0.25f + (float) Math.cos(2 * t * Math.PI - Math.PI) / 4.0f + offset);
        }
    }
}
