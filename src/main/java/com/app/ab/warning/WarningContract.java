/*
 * Pairs a view that can only set or clear a checkbox listener with a presenter that is that
 * listener, and that attaches to and detaches from the view.
 */
package com.app.ab.warning;

import android.widget.CompoundButton;

public interface WarningContract {
    public interface View2 {
        void setCheckedListener(CompoundButton.OnCheckedChangeListener listener);
        void clearCheckedListener();
    }

    public interface Presenter extends CompoundButton.OnCheckedChangeListener {


        void attach(View2 view);

        void detach();

    }
}
