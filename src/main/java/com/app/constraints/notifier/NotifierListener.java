/*
 * Callbacks for the notifier's two action buttons and its details toggle.
 */
package com.app.constraints.notifier;

public interface NotifierListener {
    void onPrimaryActionClicked();
    void onDetailsToggled(boolean isExpanded);
    void onSecondaryActionClicked();
}
