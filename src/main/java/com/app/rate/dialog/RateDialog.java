/*
 * Shows the rate prompt and turns each choice into a new first-launch timestamp, which
 * RateDialogProvider compares with the current time. Rating or declining stores -1, so the prompt
 * never shows again. Dismissing or cancelling moves the timestamp so the prompt is due one day
 * later. Opening support stores the current time, which restarts the full two-week wait. Each
 * button also logs an analytics event and closes the dialog.
 */
package com.app.rate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.App;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.technicalsupport.presentation.TechSupportActivity;
import com.app.tools.AppPreferences;
import com.flurry.android.FlurryAgent;
import com.rumuz.app.R;

public class RateDialog extends Dialog {

    /**
     * Equal to 14 × 86400 and to the threshold in RateDialogProvider; remindLater relies on the
     * two matching.
     */
    private static final long TWO_WEEKS_IN_SECONDS = 1209600L;
    private static final long ONE_DAY_IN_SECONDS = 86400L;

    private EventLogger analytics;

    /**
     * Logs under new_rate_action, unlike the other buttons, then stores -1 so the dialog is never
     * offered again.
     */
    View.OnClickListener rateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tools.openStorePage(getContext());
            final StringCache stringCache = new StringCache();
            stringCache.put("action", "OpenMarketForRate");
            analytics.logEvent("new_rate_action", stringCache);
            doNotShowAgain();
        }
    };

    private View.OnClickListener supportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs before the support screen starts; the dialog is dismissed first.
            markSupportOpened();
            Intent contactUsIntent = new Intent(activity, TechSupportActivity.class);
            // The extra tells TechSupportActivity it was opened from this dialog.
            contactUsIntent.putExtra("openFromRate", true);
            activity.startActivity(contactUsIntent);
            final StringCache stringCache = new StringCache();
            stringCache.put("action", "OpenSupportDialog");
            analytics.logEvent("rate_action", stringCache);
        }
    };

    private View.OnClickListener doNotShowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final StringCache stringCache = new StringCache();
            stringCache.put("action", "ClickDoNotShow");
            analytics.logEvent("rate_action", stringCache);
            doNotShowAgain();
        }
    };

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final StringCache stringCache = new StringCache();
            stringCache.put("action", "ClickDismiss");
            analytics.logEvent("rate_action", stringCache);
            remindLater();
        }
    };

    private TextView rateButton, doNotShowButton, haveProblemButton, dismissButton;
    private Activity activity;

    private RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The only way to build the dialog; it has no title bar and can be cancelled.
     */
    static RateDialog create(Activity context) {
        final RateDialog dialog = new RateDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back press or an outside touch counts the same as the dismiss button.
                dialog.remindLater();
            }
        });
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dialog_rate);

        // Listeners use analytics, so clicks depend on onCreate having run first, which showing
        // the dialog ensures.
        analytics = App.instance.getAppEventLogger();

        rateButton = (TextView) findViewById(R.id.rate_button);
        rateButton.setOnClickListener(rateListener);

        haveProblemButton = (TextView) findViewById(R.id.have_problem_button);
        haveProblemButton.setOnClickListener(supportListener);

        doNotShowButton = (TextView) findViewById(R.id.do_not_show_button);
        doNotShowButton.setOnClickListener(doNotShowListener);

        dismissButton = (TextView) findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(dismissListener);
    }

    @Override
    public void show() {
        FlurryAgent.logEvent("ShowRateDialog");
        super.show();
    }

    private void doNotShowAgain() {
        // -1 fails the provider's positive-timestamp check and, being non-zero, is never
        // overwritten as a first launch.
        AppPreferences.setFirstLaunchTimeStamp(getContext(), -1);
        dismiss();
    }

    // Moves the stored timestamp so that the dialog becomes due again after one day
    private void remindLater() {
        // With now = T, the stored value is T − 1209600 + 86400. The provider then shows the
        // dialog once (T − 1209600 + 86400) + 1209600 < now, that is, once now > T + 86400.
        final long time = Tools.currentTimeSeconds() - TWO_WEEKS_IN_SECONDS + ONE_DAY_IN_SECONDS;
        AppPreferences.setFirstLaunchTimeStamp(getContext(), time);
        dismiss();
    }

    private void markSupportOpened() {
        // Storing the present time restarts the two-week countdown.
        final long time = Tools.currentTimeSeconds();
        AppPreferences.setFirstLaunchTimeStamp(getContext(), time);
        dismiss();
    }
}
