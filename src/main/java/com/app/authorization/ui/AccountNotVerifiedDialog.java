/*
 * Dialog fragment telling the user the account is not verified and letting them resend the
 * verification link. newInstance stores the email in the arguments, and onCreateDialog builds the
 * message from it. The host context must implement Callback, which onAttach enforces. A tap on the
 * send button calls onResendRequested and switches to a spinner; the host then reports the outcome
 * through showVerificationSent, showVerificationError or showAccountVerified. The OK button and
 * onDestroyView report onDialogDismissed.
 */
package com.app.authorization.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.Tools;
import com.rumuz.app.R;

public class AccountNotVerifiedDialog extends androidx.fragment.app.DialogFragment {

    public static final String TAG = AccountNotVerifiedDialog.class.getSimpleName();

    private Callback callback;

    private TextView titleText;
    private TextView sendLinkButton;
    private ProgressBar progressBar;
    private TextView messageText;
    private LinearLayout successMessageLayout;

    /**
     * Returns the base DialogFragment type, so callers that need the result methods must cast it.
     */
    public static androidx.fragment.app.DialogFragment newInstance(String email) {
        AccountNotVerifiedDialog dialog = new AccountNotVerifiedDialog();

        Bundle args = new Bundle();
        args.putString("email", email);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_account_not_verified, null);

        sendLinkButton = (TextView) contentView.findViewById(R.id.button_send_verification_link);
        messageText = (TextView) contentView.findViewById(R.id.account_not_verified_message);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_send_verification_link);
        // Spinner and success message start hidden; only the send button shows until a resend is
        // requested.
        progressBar.setVisibility(View.GONE);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.secondary_accent), PorterDuff.Mode.SRC_IN);

        successMessageLayout = (LinearLayout) contentView.findViewById(R.id.sucess_send_verification_link_message);
        successMessageLayout.setVisibility(View.GONE);
        sendLinkButton.setText(R.string.send_verification_link_button);


        titleText = (TextView) contentView.findViewById(R.id.account_not_verified_title);

        String email = null;
        if (getArguments() != null) {
            email = getArguments().getString("email");
        }

        // When no usable email is found, the dialog dismisses itself while still being built,
        // allowing state loss.
        if (!Tools.isEmptyText(email)) {
            messageText.setText(Html.fromHtml(getString(R.string.account_not_verified_message, email)));
        } else {
            dismissSafely();
        }

        sendLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Without a host callback the request cannot be delivered, so the dialog closes
                // instead.
                if (callback != null) {
                    callback.onResendRequested();
                    sendLinkButton.setVisibility(View.GONE);
                    successMessageLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Clearing the listener makes further taps on this button do nothing for the
                    // rest of the dialog's life.
                    sendLinkButton.setOnClickListener(null);
                } else {
                    dismissSafely();
                }
            }
        });

        return new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onDialogDismissed();
                        }
                    }
                }).create();
    }

    /**
     * Throws when the host context does not implement Callback, so a wrong host fails on attach
     * rather than on first use.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " должен реализовывать " + Callback.class.getSimpleName());
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach keeps callbacks from reaching a host that has gone; the
        // null checks elsewhere rely on this.
        callback = null;
    }

    /**
     * Reports dismissal whenever the fragment's view is destroyed, which covers back press,
     * outside touch and configuration changes as well as the OK button.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (callback != null) {
            callback.onDialogDismissed();
        }
    }

    private void dismissSafely() {
        dismissAllowingStateLoss();
    }

    /**
     * Result methods use views created in onCreateDialog, so they may be called only after it has
     * run; the host checks that the dialog is showing first.
     */
    public void showVerificationSent() {
        progressBar.setVisibility(View.GONE);
        sendLinkButton.setVisibility(View.GONE);
        successMessageLayout.setVisibility(View.VISIBLE);
    }

    public void showVerificationError() {
        progressBar.setVisibility(View.GONE);
        sendLinkButton.setVisibility(View.VISIBLE);
        sendLinkButton.setText(R.string.send_verification_link_error);
    }

    public void showAccountVerified() {
        progressBar.setVisibility(View.GONE);
        sendLinkButton.setVisibility(View.GONE);
        successMessageLayout.setVisibility(View.GONE);
        messageText.setText(R.string.account_verified_message);
        titleText.setText(R.string.account_verified_title);
    }

    public interface Callback {

        void onResendRequested();

        void onDialogDismissed();
    }
}
