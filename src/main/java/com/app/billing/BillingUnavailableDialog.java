/*
 * Shows a dialog saying billing is unavailable, with a cancel button and a positive button that
 * calls Tools.openMarketPage. onCreateDialog first injects the analytics logger through
 * DaggerBillingComponent. It then builds the AlertDialog and, once the dialog is shown, replaces
 * the positive button's click handling with openPlayStore. openPlayStore logs an event and
 * launches the market page, then dismisses the dialog. If no activity can handle the launch, it
 * disables the button and swaps the message instead, and the dialog stays open.
 */
package com.app.billing;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.provider.module.ProviderModule;
import com.app.billing.di.BillingUnavailableDialogInjector;
import com.app.billing.di.DaggerBillingComponent;
import com.rumuz.app.R;

public class BillingUnavailableDialog extends DialogFragment {

    /**
     * Set by the injector during onCreateDialog, and openPlayStore dereferences it, so injection
     * must have happened before any click.
     */
    private EventLogger analytics;
    private AlertDialog dialog;

    public void setAnalytics(EventLogger analytics) {
        this.analytics = analytics;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new component is built on every dialog creation, and injection runs before the
        // listener that uses analytics is attached.
        BillingUnavailableDialogInjector injector = DaggerBillingComponent.builder()
                .analyticsModule(new ProviderModule(getContext()))
                .build();
        injector.injectFragment(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Both buttons get null listeners here. The negative button keeps AlertDialog's default
        // dismiss, and the positive button's real handler is attached in onShow below.
        builder.setMessage(R.string.billing_unavailable_text)
                .setPositiveButton(R.string.go_to_playstore, null)
                .setNegativeButton(R.string.cancel_button_text, null);

        dialog = builder.create();
        // On OK click action is defined after creating dialog
        // because after pressing OK button dialog should not be immediately dismissed.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns the button once the dialog is shown, so the listener is
                // attached here. Setting it on the view replaces AlertDialog's handler, which
                // would otherwise dismiss on every click.
                BillingUnavailableDialog.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPlayStore();
                    }
                });
            }
        });

        return dialog;
    }

    private void openPlayStore() {
        try {
            analytics.logEvent("open_play_store_when_billing_unavailable");
            Tools.openMarketPage(getActivity());

            // Reached only when the market page launched without ActivityNotFoundException.
            dismiss();
        }
        catch (ActivityNotFoundException exc) {
            // Disabling the button stops repeated failing launches while the new message stays
            // visible.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            dialog.setMessage(getResources().getString(R.string.billing_services_not_installed));
        }
    }
}
