/*
 * Fades views in and out over 250 ms with alpha ObjectAnimators wrapped in cold Completables. Each
 * subscription starts a new animation and completes when it ends. show forces the view visible at
 * alpha 0 first. hide ends with the view INVISIBLE and its alpha reset to 1.
 */
package com.app.backup.presentation.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public class FadeTransition implements ViewTransition {
    private final int duration = 250;

    @Override
    public Completable show(final View view) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // Starting from 0 makes show always run a full fade, even if the view was already
                // visible.
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 1f);
                fadeAnim.setDuration(duration);
                fadeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Removes only this listener once it has run.
                        animation.removeListener(this);
                        emitter.onComplete();
                    }
                });
                fadeAnim.start();
            }
        });
    }

    @Override
    public Completable hide(final View view) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
                fadeAnim.setDuration(duration);
                fadeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // INVISIBLE keeps the view's layout space. Alpha goes back to 1 so a later
                        // plain setVisibility(VISIBLE) shows it fully opaque.
                        view.setVisibility(View.INVISIBLE);
                        view.setAlpha(1f);
                        animation.removeListener(this);
                        emitter.onComplete();
                    }
                });
                fadeAnim.setTarget(view);
                fadeAnim.start();
            }
        });
    }
}
