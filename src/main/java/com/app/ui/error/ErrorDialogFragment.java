/*
 * Shows an error as a custom alert dialog with a title, a description, an image and a close
 * button. The factories store resource ids, or a ready CharSequence for the description, in the
 * arguments Bundle. onCreateDialog inflates the layout, lets subclasses add views through bindView
 * and then fills the fields from those arguments. show adds the dialog only while the
 * FragmentManager has not yet saved its state.
 */
package com.app.ui.error;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.rumuz.app.R;

public class ErrorDialogFragment extends DialogFragment {

    /**
     * Every instance shown through show(FragmentManager) uses this same tag.
     */
    private static String dialogTag = "ERROR_DIALOG";

    public static ErrorDialogFragment newInstance(@StringRes int title,
                                                  CharSequence description,
                                                  @DrawableRes int image) {
        Bundle bundle = new Bundle();
        bundle.putInt("titleId", title);
        // A CharSequence description lets callers pass text built at runtime, such as the styled
        // texts from ErrorDialogs.
        bundle.putCharSequence("description", description);
        bundle.putInt("image", image);
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ErrorDialogFragment newInstanceWithIds(@StringRes int title,
                                                         @StringRes int description,
                                                         @DrawableRes int image) {
        Bundle bundle = new Bundle();
        bundle.putInt("titleId", title);
        bundle.putInt("descriptionId", description);
        bundle.putInt("image", image);
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_error, null);
        // The subclass hook runs before the title, description and image are set, on the same view
        // the dialog will show.
        bindView(view);

        TextView titleTextView = view.findViewById(R.id.text_title);
        TextView descriptionTextView = view.findViewById(R.id.text_description);
        ImageView imageView = view.findViewById(R.id.image_error);

        Bundle bundle = getArguments();
        if (bundle != null) {
            titleTextView.setText(bundle.getInt("titleId"));
            // When both keys are present, the description key wins. Otherwise descriptionId is
            // read, and a missing descriptionId comes back as 0.
            if (bundle.containsKey("description")) {
                descriptionTextView.setText(bundle.getCharSequence("description"));
            } else {
                descriptionTextView.setText(bundle.getInt("descriptionId"));
            }
            imageView.setImageResource(bundle.getInt("image"));
        } else {
            // With no arguments, no field is filled in and the fragment is dismissed, but the
            // built dialog is still returned.
            dismiss();
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
        // Close goes through the fragment's dismiss, so the FragmentManager removes the fragment
        // along with the dialog.
        view.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return alertDialog;
    }

    protected void bindView(View view) {
    }

    public void show(FragmentManager fragmentManager) {
        // After the state is saved, the commit inside show would throw IllegalStateException, so
        // in that case the dialog is simply not shown.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, dialogTag);
        }
    }
}
