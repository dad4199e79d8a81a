/*
 * Builds a dialog that asks for a new folder name and hands a non-blank name to an optional
 * FolderNameListener. onCreateDialog inflates the layout, keeps its input field and buttons in
 * fields, and wires one click handler to both buttons plus a text watcher that clears the error.
 * The keyboard is raised when the dialog is built and lowered in onDismiss, so every way out of
 * the dialog closes it.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.app.Tools;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rumuz.app.R;

public class CreateFolderDialog extends androidx.fragment.app.DialogFragment {

    public static String dialogTag = "CREATE_FOLDER_DIALOG";

    /**
     * Set through setListener and kept only in this field, so a dialog the framework recreates has
     * no listener until it is set again.
     */
    private FolderNameListener listener;
    private TextInputLayout folderNameLayout;
    private TextInputEditText folderNameInput;
    private Button createButton;
    private Button cancelButton;

    /**
     * 새 폴더를 생성할 때 폴더명 입력을 위한 다이얼로그.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_create_folder, null);

        dialogBuilder.setView(v);
        folderNameLayout = v.findViewById(R.id.folder_name_layout);
        folderNameInput = v.findViewById(R.id.et_folder_name);
        createButton = v.findViewById(R.id.bt_create);
        cancelButton = v.findViewById(R.id.bt_cancel);

        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.bt_cancel:
                        dismiss();
                        break;
                    case R.id.bt_create:
                        // The check trims, but the listener gets the untrimmed text: " docs "
                        // passes and is delivered as " docs ", while "   " fails.
                        String name = folderNameInput.getText().toString();
                        if (!TextUtils.isEmpty(name.trim())) {
                            // With no listener the dialog still closes and the name is dropped.
                            if (listener != null) {
                                listener.onNameEntered(name);
                            }
                            dismiss();
                        } else {
                            // Whitespace-only input is wiped so the field is empty behind the
                            // error message.
                            folderNameInput.setText("");
                            folderNameLayout.setErrorEnabled(true);
                            folderNameLayout.setError(getString(R.string.create_folder_error_empty_name));
                        }
                        break;
                }
            }
        };

        folderNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = folderNameInput.getText().toString();
                // Only a non-empty field clears the error, and this check does not trim, so typing
                // a single space after the error hides it.
                if (folderNameLayout.isErrorEnabled() && !TextUtils.isEmpty(name)) {
                    folderNameLayout.setErrorEnabled(false);
                }
            }
        });

        createButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        Tools.showKeyboard(folderNameInput);

        // getWindow can return null, so the mode is set only when a window is present; asking for
        // a visible soft-input state keeps the keyboard up as the dialog opens.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }


        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether by cancel, an outside touch or a successful create.
        Tools.hideKeyboard(folderNameInput);

    }

    public void setListener(FolderNameListener listener) {
        this.listener = listener;
    }

    public interface FolderNameListener {
        void onNameEntered(String name);
    }
}
