/*
 * Drives the constraint notifier's widgets: it shows the toggle and the two action buttons on
 * request, expands or collapses the description panel, and opens BillingActivity from the given
 * Activity. Clicks are forwarded to a NotifierListener. The toggle reports whether the panel was
 * visible at the moment of the click, and expand or collapse only run when something calls them.
 * The toggle listener is attached in the constructor, while each button gets its listener only
 * when that button is shown.
 */
package com.app.constraints.notifier.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.billing.BillingActivity;
import com.app.constraints.notifier.NotifierListener;

public class NotifierView implements NotifierViewContract {
    private final NotifierListener listener;
    private final View toggleView;
    private final View primaryButton;
    private final View secondaryButton;
    private final TextView descriptionText;
    private final View descriptionContainer;
    private final View arrowView;
    private final Activity activity;

    public NotifierView(NotifierListener listener, View toggleView, View arrowView, TextView descriptionText, View descriptionContainer,
                        View primaryButton, View secondaryButton, Activity activity) {
        this.listener = listener;
        this.toggleView = toggleView;
        this.arrowView = arrowView;
        this.descriptionText = descriptionText;
        this.descriptionContainer = descriptionContainer;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.activity = activity;
        bindToggle();
    }

    private void bindToggle() {
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility is read before anything changes, so true means the panel was open
                // when tapped.
                listener.onDetailsToggled(isExpanded());
            }
        });
    }

    private boolean isExpanded() {
        return this.descriptionContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showToggle() {
        this.toggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openBilling() {
        Intent intent = new Intent(this.activity, BillingActivity.class);
        this.activity.startActivity(intent);
    }

    @Override
    public void showPrimaryAction() {
        primaryButton.setVisibility(View.VISIBLE);
        // Each call replaces the button's previous click listener, so calling it twice does not
        // double the callbacks.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrimaryActionClicked();
            }
        });
    }

    @Override
    public void showSecondaryAction() {
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondaryActionClicked();
            }
        });
    }

    @Override
    public void expand(String message) {
        // 180 degrees flips the arrow; collapse turns it back to 0.
        this.arrowView.setRotation(180);
        this.descriptionText.setText(message);
        this.descriptionText.setVisibility(View.VISIBLE);
        this.descriptionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void collapse() {
        this.arrowView.setRotation(0);
        // Only the container is hidden; the text keeps its content and visibility until the next
        // expand.
        this.descriptionContainer.setVisibility(View.GONE);
    }
}
