/*
 * Builds the app's error dialogs in one place. Plain errors use
 * ErrorDialogFragment.newInstanceWithIds with fixed title, text and image resources. The
 * failed-join dialogs build their description at runtime by placing resource strings around a
 * styled account-subscription phrase, then pass the result as a CharSequence through newInstance.
 * AppVersionErrorDialog and TrackGoneDialog come from their own constructors.
 */
package com.app.ui.error;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.app.Tools;
import com.app.registration.presentation.view.CustomTypefaceSpan;
import com.app.dialog.TrackGoneDialog;
import com.rumuz.app.R;

public class ErrorDialogs {

    /**
     * Returns a new instance on each call; the dialog sets its own arguments.
     */
    public static AppVersionErrorDialog createAppVersionErrorDialog() {
        return new AppVersionErrorDialog();
    }

    public static TrackGoneDialog createDuration(long duration) {
        return new TrackGoneDialog(duration);
    }

    /**
     * These three factories differ only in their resource triple. The ids are resolved later, when
     * onCreateDialog runs, so no Context is needed here.
     */
    public static ErrorDialogFragment unknownErrorDialog() {
        return ErrorDialogFragment.newInstanceWithIds(
                R.string.unknown_error_title,
                R.string.unknown_error_description,
                R.drawable.image_unknown_error
        );
    }

    public static ErrorDialogFragment serviceUnavailableDialog() {
        return ErrorDialogFragment.newInstanceWithIds(
                R.string.service_anavailable_title,
                R.string.service_unavailable_description,
                R.drawable.no_server_connection
        );
    }

    public static ErrorDialogFragment noInternetDialog() {
        return ErrorDialogFragment.newInstanceWithIds(
                R.string.no_internent_connection_title,
                R.string.no_internet_connection_description,
                R.drawable.no_internet_connection
        );
    }

    /**
     * The description reads start text, then the styled phrase, then end text. A Context is
     * required because these strings are resolved now, unlike the id-based dialogs.
     */
    public static ErrorDialogFragment failedJoinSubscriptionErrorDialog(Context context) {
        String firstPart = context.getString(R.string.failed_join_subscription_unknow_error_start);
        String secondPart = context.getString(R.string.failed_join_subscription_unknow_error_end);
        // valueOf wraps the plain first part in a builder, so the spanned phrase can be appended
        // with its spans kept.
        SpannableStringBuilder text = SpannableStringBuilder.valueOf(firstPart);
        text.append(accountSubscriptionText(R.string.account_subscription, context));
        text.append(secondPart);
        return ErrorDialogFragment.newInstance(
                R.string.failed_join_subscription,
                text,
                R.drawable.image_unknown_error
        );
    }

    /**
     * Same structure as failedJoinSubscriptionErrorDialog, with service-unavailable wording and
     * image.
     */
    public static ErrorDialogFragment failedJoinServiceUnavailableDialog(Context context) {
        String firstPart = context.getString(R.string.failed_join_subscription_service_unavailable_start);
        String secondPart = context.getString(R.string.failed_join_subscription_service_unavailable_end);
        SpannableStringBuilder text = SpannableStringBuilder.valueOf(firstPart);
        text.append(accountSubscriptionText(R.string.account_subscription, context));
        text.append(secondPart);
        return ErrorDialogFragment.newInstance(
                R.string.failed_join_subscription,
                text,
                R.drawable.no_server_connection
        );
    }

    /**
     * Only two pieces here: the check-connection text followed by the styled phrase, with no
     * closing part.
     */
    public static ErrorDialogFragment failedJoinConnectionDialog(Context context) {
        String firstPart = context.getString(R.string.failed_join_subscription_check_connection);
        SpannableStringBuilder text = SpannableStringBuilder.valueOf(firstPart);
        text.append(accountSubscriptionText(R.string.account_subscription, context));

        return ErrorDialogFragment.newInstance(
                R.string.failed_join_subscription,
                text,
                R.drawable.no_internet_connection
        );
    }

    /**
     * Applies two spans over the whole phrase, the medium font through CustomTypefaceSpan and the
     * secondary accent color. For a 12-character phrase, both spans cover 0 to 12.
     */
    private static SpannableString accountSubscriptionText(int subscriptionText,
                                                           Context context) {
        String subscriptionString = context.getResources().getString(subscriptionText);

        SpannableString spannableString = new SpannableString(subscriptionString);

        // Typeface.create with NORMAL asks for the plain style of the loaded font.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase from picking up the
        // span.
        spannableString.setSpan(
                new CustomTypefaceSpan(Typeface.create(
                        Tools.getTypeface(context, R.font.roboto_medium),
                        Typeface.NORMAL)),
                0, subscriptionString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // The color span paints only the phrase, so the surrounding start and end text keeps the
        // view's own color.
        spannableString.setSpan(
                new ForegroundColorSpan(
                        context.getResources().getColor(R.color.secondary_accent)),
                0,
                subscriptionString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString;
    }
}
