/*
 * Builds a cancelable, title-less dialog from a layout whose close button dismisses it, and
 * records a time in the ad store only once the dialog actually appears.
 */
package com.app.constraints.explicit.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.rumuz.app.R;

public class ExplicitAdDialog extends Dialog {
    private ExplicitAdDialog(Context context) {
        super(context);
    }

    static ExplicitAdDialog create(Context context, final ExplicitAdStore adStore, final long now) {
        final ExplicitAdDialog dialog = new ExplicitAdDialog(context);
        // The no-title feature has to be requested before setContentView, and findViewById below
        // only finds the button after the layout is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(true);
        dialog.setContentView(R.layout.explicit_filter_ad_dialog);

        dialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Stores the now value passed in at creation, and only on show, so a dialog that
                // is built but never shown leaves the store unchanged.
                adStore.setLastShownTime(now);
            }
        });

        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
