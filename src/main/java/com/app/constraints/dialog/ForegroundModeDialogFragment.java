/*
 * Shows a dialog that warns about a foreground-mode restriction, with a checkbox and confirm and
 * cancel buttons, and lets ForegroundPresenter decide what is visible and what clicks do.
 * onCreateDialog inflates the layout, injects the presenter through a newly built
 * ConstraintComponent and binds the checkbox. onResume attaches this view, and the presenter then
 * reveals both buttons and the info text; onPause detaches it again. Every checkbox toggle goes
 * straight to the presenter, which writes a preference flag.
 */
package com.app.constraints.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.app.dialog.BaseDialogFragment;
import com.app.billing.BillingActivity;
import com.app.constraints.injection.ConstraintComponent;
import com.app.constraints.injection.ConstraintModule;
import com.app.custom.WarningMessageCompoundViewGroup;
import com.rumuz.app.R;

public class ForegroundModeDialogFragment extends BaseDialogFragment implements ForegroundView {

    /**
     * Set only through setPresenter by the members injector during onCreateDialog. The lifecycle
     * methods below use it without a null check, so injection must have run first.
     */
    private ForegroundPresenter presenter;

    private TextView confirmButton;
    private TextView cancelButton;

    private CheckBox checkBox;
    private TextView infoText;

    public void setPresenter(final ForegroundPresenter presenter) {
        this.presenter = presenter;
    }

    @SuppressLint("InflateParams")
    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflated with a null root because AlertDialog supplies the parent; the lint suppression
        // above covers this.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.foreground_mode_notification, null);
        // Must run before onResume, which calls presenter.attachView directly.
        injectDependencies();
        final AlertDialog.Builder builder = new AlertDialog
                .Builder(getContext())
                .setView(view);
        checkBox = view.findViewById(R.id.dont_show_again_checkbox);
        infoText = view.findViewById(R.id.info_text);

        confirmButton = view.findViewById(R.id.confirm_button);
        // The text is set here, but visibility and the click listener come later from
        // showConfirmButton once the presenter attaches.
        confirmButton.setText(R.string.want_without_restrictions_button);

        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setText(R.string.alert_dialog_negative_button_cancel);

        WarningMessageCompoundViewGroup warningMessageCompoundViewGroup = view.findViewById(R.id.warning_message_view);
        warningMessageCompoundViewGroup
                .setIcon(R.drawable.ic_foreground_streaming_dialog)
                .setTitle(R.string.foreground_dialog_warning_title);

        // Bound here and again in onResume, while onPause clears it. Apart from this first bind,
        // the listener is live only between resume and pause.
        bindCheckListener();

        return builder.create();
    }

    private void injectDependencies() {
        ConstraintComponent.builder()
                .module(new ConstraintModule(getContext()))
                .build().inject(this);
    }

    private void bindCheckListener() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Fires on every toggle, so each change writes the stored flag immediately.
                presenter.onPermissionChanged(checked);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching calls showCancelButton, showConfirmButton and showInfo back on this fragment,
        // so the views looked up in onCreateDialog must already be assigned.
        presenter.attachView(this);
        bindCheckListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, button clicks reach a presenter whose view is null, and its null checks make
        // them do nothing.
        presenter.detachView();
        // Clears the listener, so checked-state changes while paused reach no presenter.
        checkBox.setOnCheckedChangeListener(null);
    }

    @Override
    public void showInfo(String text) {
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(text);
    }

    @Override
    public void openBilling() {
        final Intent intent = new Intent(getActivity(), BillingActivity.class);
        // getActivity() is non-null only while the fragment is attached to an activity.
        getActivity().startActivity(intent);
    }

    @Override
    public void showConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
        // A new listener is set on every attach and replaces the previous one rather than adding
        // to it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onConfirmClicked();
            }
        });
    }

    @Override
    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCancelClicked();
            }
        });

    }
}
