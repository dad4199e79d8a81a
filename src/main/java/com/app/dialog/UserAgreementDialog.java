/*
 * Shows the user agreement followed by the privacy policy in one scrolling view, with a title bar
 * that follows which text is on screen. A scroll listener moves the title box and swaps its text
 * based on the heights of the agreement text and the section heading, and privacyShown records
 * which title is showing so the text is set only when it changes. The close button dismisses the
 * dialog, and show(manager) shows it under a fixed tag.
 */
package com.app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rumuz.app.R;

public class UserAgreementDialog extends androidx.fragment.app.DialogFragment {

    private static String dialogTag = "AGREEMENT_AND_POLICY_DIALOG";
    private boolean privacyShown = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_user_agreement, null);
        final TextView eulaText = (TextView) view.findViewById(R.id.text_user_agreement);
        eulaText.setText(getString(R.string.user_agreement_text,
                getString(R.string.user_agreement_app_name), getString(R.string.user_agreement_text_extra_app_name)));

        TextView titleText = (TextView) view.findViewById(R.id.text_dialog_title);
        titleText.setText(getString(R.string.user_agreement_title, getString(R.string.app_name)));
        View separator = view.findViewById(R.id.separator_dialog_title);

        TextView contentTextView = (TextView) view.findViewById(R.id.text_user_agreement_title);
        TextView privacyPolicyTextView = (TextView) view.findViewById(R.id.text_privacy_policy);
        View titleBox = view.findViewById(R.id.box_dialog_title);

        privacyPolicyTextView.setText(getString(R.string.privacy_policy_text, getString(R.string.user_agreement_app_name)));

        final ScrollView scrollContainer = (ScrollView) view.findViewById(R.id.scroll_view);
        // Slides the title box away while scrolling and switches the title once the privacy policy is reached.
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Example: agreement text 1000 px tall, heading 80 px. At scrollY 1030, newY is
                // 30, below 80, so the title box shifts up 30 px and the separator hides.
                if (scrollContainer.getScrollY() > eulaText.getHeight()) {
                    int newY = scrollContainer.getScrollY() - eulaText.getHeight();
                    // From scrollY 1080 onward newY is no longer below the heading height, so this
                    // branch leaves the box where it last was.
                    if (newY < contentTextView.getHeight()) {
                        titleBox.setTranslationY(-newY);
                        separator.setVisibility(View.INVISIBLE);
                    }
                } else {
                    titleBox.setTranslationY(0);
                    separator.setVisibility(View.VISIBLE);
                }

                // With the same heights the switch point is 1080: once scrollY passes it the
                // privacy title shows and the box snaps back to 0.
                int newScrollY = eulaText.getHeight() + contentTextView.getHeight();
                if (scrollContainer.getScrollY() > newScrollY) {
                    if (!privacyShown) {
                        privacyShown = true;
                        titleText.setText(R.string.privacy_policy_title);

                        titleBox.setTranslationY(0);
                        separator.setVisibility(View.VISIBLE);
                    }
                } else if (scrollContainer.getScrollY() < newScrollY - 5) {
                    if (privacyShown) {
                        privacyShown = false;
                        titleText.setText(getString(R.string.user_agreement_title, getString(R.string.app_name)));
                    }
                }
            }
        });

        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setView(view).create();

        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    public void show(FragmentManager manager) {
        show(manager, dialogTag);
    }
}
