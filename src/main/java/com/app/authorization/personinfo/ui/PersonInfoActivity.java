/*
 * Screen that shows a person's email and, when present, name, and offers logout from its menu.
 * onCreate binds the views, has the dependency graph set the presenter through setPresenter, then
 * attaches itself. The presenter answers by calling showPersonInfo, or closeScreen when it has no
 * data. The logout menu item asks the presenter, which calls back showLogoutDialog; confirming
 * that dialog calls performLogout, and closeScreen ends the activity.
 */
package com.app.authorization.personinfo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.app.App;
import com.app.Tools;
import com.app.authorization.personinfo.model.PersonInfo;
import com.rumuz.app.R;

public class PersonInfoActivity extends AppCompatActivity implements PersonInfoContract.View {

    private PersonInfoContract.Presenter presenter;

    private TextView emailText;
    private TextView nameText;
    private TextView nameTitleText;

    public void setPresenter(PersonInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);

        emailText = (TextView) findViewById(R.id.text_email);
        nameText = (TextView) findViewById(R.id.text_name);
        nameTitleText = (TextView) findViewById(R.id.text_name_title);

        // Must run before attachView below, because presenter stays null until injection calls
        // setPresenter.
        injectDependencies();

        presenter.attachView(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.person_info_menu, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow behaves like the back key.
                super.onBackPressed();
                return true;
            case R.id.action_logout:
                // Only asks the presenter; the dialog it opens decides whether logout actually
                // happens.
                presenter.requestLogout();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void injectDependencies() {
        ((App) getApplication()).getAppComponentGraph().getPersonInfoComponent().inject(this);
    }

    @Override public void showPersonInfo(PersonInfo info) {
        emailText.setText(info.getEmail());

        // The name row and its title are hidden together when the name is empty, so no label
        // appears without a value.
        if (!Tools.isEmptyText(info.getName())) {
            nameText.setText(info.getName());
            nameTitleText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
        } else {
            nameTitleText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        }
    }

    @Override public void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.logout_dialog_title)
                .setNegativeButton(R.string.cancel_button_text, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Cancel has a null listener, so only this button leads to logout.
                        presenter.performLogout();
                    }
                })
                .show();
    }

    @Override public void closeScreen() {
        finish();
    }
}
