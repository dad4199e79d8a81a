/*
 * View operations the notifier's logic calls: showing controls, opening billing, and expanding or
 * collapsing details.
 */
package com.app.constraints.notifier.view;

public interface NotifierViewContract {
    void showToggle();

    void openBilling();

    void showPrimaryAction();

    void showSecondaryAction();

    void expand(String message);

    void collapse();
}
