/*
 * Extends the notifier view so that expanding the details scrolls a ScrollView to the view's
 * bottom edge and collapsing scrolls back to the top. Each scroll is animated over one second.
 * Only one scroll animation runs at a time, because starting a new one cancels the one still
 * running.
 */
package com.app.constraints.notifier.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.constraints.notifier.NotifierListener;

public class ScrollingNotifierView extends NotifierView {
    private final ScrollView scrollView;
    private ObjectAnimator scrollAnimator;

    public ScrollingNotifierView(NotifierListener listener, View toggleView,
                                 View arrowView, TextView descriptionText,
                                 View descriptionContainer, View primaryButton,
                                 View secondaryButton, Activity parent, ScrollView scroller) {
        super(listener, toggleView, arrowView, descriptionText, descriptionContainer,
                primaryButton, secondaryButton, parent);
        this.scrollView = scroller;
    }

    @Override
    public void expand(String message) {
        super.expand(message);
        // getBottom is the view's bottom edge within its parent, used here as the target scrollY.
        animateScroll(scrollView.getBottom());
    }

    private void animateScroll(int position) {
        // Cancelling fires onAnimationEnd, which clears the field before the new animator is
        // assigned.
        if (scrollAnimator != null && scrollAnimator.isRunning())
            scrollAnimator.cancel();
        scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", position);
        scrollAnimator.setDuration(1000);
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field lets the next call skip the cancel check.
                scrollAnimator.removeAllListeners();
                scrollAnimator = null;
            }
        });
        scrollAnimator.start();
    }

    @Override
    public void collapse() {
        super.collapse();
        animateScroll(0);
    }
}
