/*
 * Shows a warning dialog that cannot be cancelled, with a title, icon, message, optional confirm
 * and cancel buttons and a "don't show again" checkbox; subclasses supply the texts and resources.
 * The constructor inflates the layout, binds the views and builds a DaggerAppComponent keyed by
 * getWarningKey to inject a presenter. onStart attaches that presenter as the checkbox listener,
 * and onStop detaches it. Each dialog instance builds its own component and so its own presenter.
 */
package com.app.ab.warning.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.ab.di.component.DaggerAppComponent;
import com.app.ab.di.module.AppModule;
import com.app.ab.warning.WarningContract;
import com.app.custom.WarningMessageCompoundViewGroup;
import com.rumuz.app.R;

public abstract class BaseWarningDialog extends androidx.appcompat.app.AppCompatDialog implements WarningContract.View2 {
    protected final Resources resources;
    private View contentView;
    private CheckBox checkBox;
    protected TextView confirmButton;
    private WarningContract.Presenter presenter;

    public void setPresenter(WarningContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * All abstract getters are called here, inside the superclass constructor, so overrides must
     * not read subclass fields, which are not yet assigned. resources is safe to use because it is
     * set before the buttons are bound.
     */
    public BaseWarningDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.warning_dialog, null);
        resources = context.getResources();
        checkBox = (CheckBox) contentView.findViewById(R.id.dont_show_again_checkbox);
        TextView title = (TextView) contentView.findViewById(R.id.warning_title);
        WarningMessageCompoundViewGroup messageView = (WarningMessageCompoundViewGroup) contentView.findViewById(R.id.warning_message_view);

        // confirmButton stays null when getConfirmText returns null. The cancel button is bound
        // only when getCancelText is non-null, unlike in CellularWarningDialog.
        confirmButton = bindButton(getConfirmText(), R.id.confirm_button);
        bindButton(getCancelText(), R.id.cancel_button);

        title.setText(getTitleRes());
        messageView.setIcon(getIconRes())
                .setMessage(getMessageRes());

        // The back key and outside touches do not close the dialog, so the bound buttons are the
        // way to dismiss it.
        setCancelable(false);
        // The warning key selects the preference the presenter reads and writes.
        DaggerAppComponent.builder().appModule(new AppModule(context, getWarningKey())).build()
                .inject(this);
    }

    /**
     * Returns null and leaves the view untouched when text is null. Otherwise it sets the label,
     * makes the button visible and makes a click dismiss the dialog.
     */
    private TextView bindButton(String text, int btnId) {
        if (text != null) {
            TextView btn = (TextView) contentView.findViewById(btnId);
            btn.setText(text);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btn.setVisibility(View.VISIBLE);
            return btn;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // presenter must already have been injected by the constructor. Attaching also records the
        // current time through settings.
        presenter.attach(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
    }

    @Override
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void clearCheckedListener() {
        checkBox.setOnCheckedChangeListener(null);
    }

    protected abstract int getTitleRes();

    protected abstract int getMessageRes();

    protected abstract String getConfirmText();

    protected abstract String getCancelText();

    protected abstract int getIconRes();

    protected abstract String getWarningKey();
}
