/*
 * Error dialog telling the user the app version is too old, with an action button that opens the
 * store page. The constructor fills the same argument keys that ErrorDialogFragment reads, and
 * bindView makes the button container visible and wires up the button.
 */
package com.app.ui.error;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.Tools;
import com.rumuz.app.R;

public class AppVersionErrorDialog extends ErrorDialogFragment {

    public AppVersionErrorDialog() {
        super();
        // Because the arguments are set in the no-arg constructor, every instance carries these
        // title, description and image ids, including one the system recreates.
        Bundle args = new Bundle();
        args.putInt("titleId", R.string.person_registration_req_new_app_version_title);
        args.putInt("descriptionId", R.string.person_registration_req_new_app_version_message);
        args.putInt("image", R.drawable.ic_registration_update_error);
        setArguments(args);
    }

    @Override
    protected void bindView(View view) {
        // Runs from the base onCreateDialog on the freshly inflated layout, before the title,
        // description and image are filled in.
        View container = view.findViewById(R.id.action_button_container);
        container.setVisibility(View.VISIBLE);

        Button button = view.findViewById(R.id.action_button);
        button.setText(R.string.person_registration_req_new_app_version_button_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.openStorePage(v.getContext());
            }
        });
    }
}
