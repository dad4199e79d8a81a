/*
 * Hosts the support form and implements the view side. It reads and marks the email and problem
 * fields, swaps between form, progress and result layouts, and launches an email-app chooser as
 * the fallback. onCreate injects the presenter and attaches itself, onResume makes the presenter
 * the send button's listener, and onStop detaches it. The chooser result returns through
 * onActivityResult, which starts the chosen app and asks the presenter to restore the form.
 */
package com.app.technicalsupport.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import com.app.App;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rumuz.app.R;

public class TechSupportActivity extends AppCompatActivity implements SupportContract.View2 {
    private TextInputEditText emailField;
    private TextInputEditText messageField;
    private TextInputLayout emailContainer;
    private TextInputLayout messageContainer;
    private View progressBar;
    private View sendButton;
    private View contentView;
    private View problemFieldContainer;
    private View resultScreen;

    /**
     * Identifies the chooser started in launchEmailChooser when its result comes back.
     */
    private final int requestCode = 101;

    /**
     * Resource ids read from theme attributes; 0 means the theme set none, and the error and
     * normal methods then leave the background unchanged.
     */
    private int defaultEditBackground = 0;
    private int errorEditBackground = 0;
    private SupportContract.Presenter presenter;

    public void setPresenter(SupportContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_form);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentView = findViewById(R.id.support_activity_content);
        sendButton = findViewById(R.id.sendButton);
        emailField = (TextInputEditText) findViewById(R.id.et_email);
        emailContainer = (TextInputLayout) findViewById(R.id.et_email_container);
        messageField = (TextInputEditText) findViewById(R.id.et_message);
        messageContainer = (TextInputLayout) findViewById(R.id.et_message_container);
        // getResourceId returns the fallback 0 when the attribute is missing; each TypedArray is
        // recycled right after reading.
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{R.attr.editTextBackgroundStyle});
        defaultEditBackground = ta.getResourceId(0, 0);
        ta.recycle();
        ta = getTheme().obtainStyledAttributes(new int[]{R.attr.editTextBackgroundErrorStyle});
        errorEditBackground = ta.getResourceId(0, 0);
        ta.recycle();

        ((App) getApplication()).getTechSupport().getActivityInjector().injectActivity(this);
        // The injector call just above sets presenter through setPresenter; attaching before it
        // would dereference null.
        presenter.attach(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With ACTION_PICK_ACTIVITY, the picked app's intent comes back in data and is started
        // here, then the problem text is cleared; on cancel, neither happens.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            startActivity(data);
            clearMessage();
        }
        // Runs for every result, including a cancelled one, so the form is shown again and the
        // saved email reloaded.
        presenter.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Set again on each resume; clicks are handled by the presenter's onClick.
        sendButton.setOnClickListener(presenter);
        super.onResume();
    }

    @Override
    public void showProblemError() {
        if (errorEditBackground != 0) {
            messageField.setBackgroundResource(errorEditBackground);
        }
        // The hint doubles as the error text until a normal method replaces it.
        messageContainer.setHint(getResources().getString(R.string.support_problem_to_small));
    }

    @Override
    public void showEmailError() {
        if (errorEditBackground != 0) {
            emailField.setBackgroundResource(errorEditBackground);
        }
        emailContainer.setHint(getResources().getString(R.string.support_enter_correct_email));
    }

    @Override
    public void showProblemNormal() {
        if (defaultEditBackground != 0) {
            messageField.setBackgroundResource(defaultEditBackground);
        }
        messageContainer.setHint(getResources().getString(R.string.support_problem_field));
    }

    @Override
    public void showEmailNormal() {
        if (defaultEditBackground != 0) {
            emailField.setBackgroundResource(defaultEditBackground);
        }
        emailContainer.setHint(getResources().getString(R.string.support_email_field));
    }

    @Override
    public void setEmail(String email) {
        emailField.setText(email);
        // Focus moves to the problem field, since the email is already filled in.
        messageField.requestFocus();
    }

    @Override
    public void showProgress() {
        hideKeyboard();
        // These two views are looked up here rather than in onCreate, so they stay null until the
        // first showProgress; hideProgress and showResult rely on that having happened.
        progressBar = findViewById(R.id.send_problem_progressbar);
        problemFieldContainer = findViewById(R.id.problemFieldContainer);
        problemFieldContainer.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        emailField.setVisibility(View.GONE);
        messageField.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResult() {
        hideKeyboard();
        // Clears the problem text after a successful send; the email field keeps its value.
        clearMessage();
        resultScreen = findViewById(R.id.resultScreen);
        resultScreen.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void clearMessage() {
        messageField.getText().clear();
    }

    @Override
    public String getEmailText() {
        return emailField.getText().toString();
    }

    @Override
    public String getProblemText() {
        return messageField.getText().toString();
    }

    @Override
    public io.reactivex.Completable sendRequest(final String userInfo) {
        // fromAction delays the chooser until subscription and reads the problem text at that
        // moment, not when the Completable is built.
        return io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                launchEmailChooser(userInfo, messageField.getText().toString());
            }
        });
    }

    private void launchEmailChooser(String userInfo, String problem) {
        String subjectTemplate = "Tunebox – музыка и песни в mp3";
        Intent emailIntent = ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo("support@tunebox.example")
                .setSubject(subjectTemplate)
                .setText((CharSequence) (problem + "\n ----- \n" + userInfo))
                .getIntent();
        Intent extra = new Intent();
        // Wrapping in ACTION_PICK_ACTIVITY returns the user's choice to onActivityResult instead
        // of launching it, so the form can be reset afterwards.
        extra.setAction(Intent.ACTION_PICK_ACTIVITY);
        extra.putExtra(Intent.EXTRA_TITLE, getString(R.string.support_chooser_title));
        extra.putExtra(Intent.EXTRA_INTENT, emailIntent);
        startActivityForResult(extra, requestCode);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        problemFieldContainer.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        emailField.setVisibility(View.VISIBLE);
        messageField.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentView.getApplicationWindowToken(), 0);
    }

    public void closeScreen() {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String getSource() {
        Intent intent = getIntent();
        // Picks the "Send from" value in the report: rate_dialog when the openFromRate extra is
        // true, otherwise support_screen; a missing extra counts as false.
        if (intent != null && intent.getBooleanExtra("openFromRate", false)) {
            return "rate_dialog";
        } else {
            return "support_screen";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called on every stop, including when the chooser covers this screen.
        presenter.detach();
    }
}
