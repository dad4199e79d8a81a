/*
 * Builds the dialog that invites the user to enable connection quality monitoring, and ties its
 * buttons to analytics events and DialogStateStore updates. Showing it records the show time
 * together with the fixed version code 474. Enable resets the decline count and then runs the
 * callback, while "not now" adds one decline. The close button or cancelling only dismisses, so
 * the decline count is left unchanged.
 */
package com.app.quality.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.app.App;
import com.app.analytics2.StringCache;
import com.rumuz.app.R;

public class ConnectionQualityDialog extends Dialog {

    public ConnectionQualityDialog(final Context context) {
        super(context);
    }

    /**
     * QualityAdScheduler calls this with its own time argument. That value, not the clock reading
     * at the moment of showing, is what saveShown stores.
     */
    static ConnectionQualityDialog create(final Context context, final EnableCallback callback, final DialogStateStore store, final long time) {
        final ConnectionQualityDialog dialog = new ConnectionQualityDialog(context);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.connection_quality_monitoring_ad_layout);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(final DialogInterface dialog) {
                App.instance.getEventLogger().logEvent("show_quality_monitoring_dialog");
                store.saveShown(time, 474);
            }
        });
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.button_enable).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final StringCache params = new StringCache();
                params.put("action", "enable");
                App.instance.getEventLogger().logEvent("click_quality_monitoring_dialog", params);
                store.recordResponse(true);
                callback.onEnable();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.button_disable).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final StringCache params = new StringCache();
                params.put("action", "not now");
                App.instance.getEventLogger().logEvent("click_quality_monitoring_dialog", params);
                store.recordResponse(false);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public interface EnableCallback {
        void onEnable();
    }
}
