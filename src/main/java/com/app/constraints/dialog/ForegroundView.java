/*
 * Actions the presenter can ask of its dialog, plus dismissal inherited from Dismissable.
 */
package com.app.constraints.dialog;

import com.app.Dismissable;

public interface ForegroundView extends Dismissable {

    void showInfo(String text);

    void openBilling();

    void showConfirmButton();

    void showCancelButton();
}
