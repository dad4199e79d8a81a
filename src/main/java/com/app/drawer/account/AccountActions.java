package com.app.drawer.account;

import android.view.View;
import android.widget.TextView;

import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.service.PersonInfoManager;
import com.rumuz.app.R;

/**
 * The account part of the drawer's header: "Sign in" while no one is signed in, else the person's
 * name and e-mail; a tap goes to sign in or to the person info screen.
 */
public class AccountActions {

    public interface Callback {
        void onLoginClicked();

        void onPersonInfoClicked();
    }

    private final TextView name;
    private final TextView email;
    private final PersonInfoManager personInfoManager;
    private final Callback callback;

    public AccountActions(View header, PersonInfoManager personInfoManager, Callback callback) {
        this.name = header.findViewById(R.id.drawer_account_name);
        this.email = header.findViewById(R.id.drawer_account_email);
        this.personInfoManager = personInfoManager;
        this.callback = callback;
        header.setOnClickListener(v -> {
            if (isSignedIn()) {
                this.callback.onPersonInfoClicked();
            } else {
                this.callback.onLoginClicked();
            }
        });
        refresh();
    }

    public boolean isSignedIn() {
        PersonInfo info = personInfoManager.getPersonInfo();
        return info != null && info.getId() != PersonInfo.EMPTY.getId();
    }

    /** Shows the stored person info (or the sign-in prompt). */
    public void refresh() {
        if (isSignedIn()) {
            PersonInfo info = personInfoManager.getPersonInfo();
            String shown = info.getName() != null && !info.getName().isEmpty() ? info.getName() : info.getLogin();
            name.setText(shown);
            email.setText(info.getEmail());
            email.setVisibility(View.VISIBLE);
        } else {
            name.setText(R.string.drawer_sign_in);
            email.setText("");
            email.setVisibility(View.GONE);
        }
    }
}
