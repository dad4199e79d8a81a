package com.app.registration.presentation.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.app.App;
import com.app.registration.presentation.RegistrationContract;
import com.rumuz.app.R;

/**
 * Sign-up form: email, name, password and the user agreement. Each field is checked when it loses
 * focus and the whole form on submit; a field shows the message of the first of its errors that
 * is set. A successful registration opens SignUpSuccessActivity.
 */
public class SignUpActivity extends AppCompatActivity implements RegistrationContract.View2 {

    private RegistrationContract.Presenter presenter;

    private EditText emailField;
    private EditText nameField;
    private EditText passwordField;
    private CheckBox agreementBox;
    private TextView emailError;
    private TextView nameError;
    private TextView passwordError;
    private TextView agreementError;
    private TextView formError;
    private Button signUpButton;
    private ProgressBar progressBar;

    // The error flags the presenter sets, in the order of the messages below.
    private final boolean[] email = new boolean[3];     // empty, not valid, already registered
    private final boolean[] name = new boolean[4];      // empty, too short, too long, bad characters
    private final boolean[] password = new boolean[4];  // empty, too short, too long, bad characters
    private final boolean[] agreement = new boolean[2]; // not accepted, consent missing

    private static final int[] EMAIL_MESSAGES = {R.string.sign_up_error_email_empty,
            R.string.sign_up_error_email_invalid, R.string.sign_up_error_email_taken};
    private static final int[] NAME_MESSAGES = {R.string.sign_up_error_name_empty,
            R.string.sign_up_error_name_short, R.string.sign_up_error_name_long, R.string.sign_up_error_name_chars};
    private static final int[] PASSWORD_MESSAGES = {R.string.sign_up_error_password_empty,
            R.string.sign_up_error_password_short, R.string.sign_up_error_password_long,
            R.string.sign_up_error_password_chars};
    private static final int[] AGREEMENT_MESSAGES = {R.string.sign_up_error_agreement,
            R.string.sign_up_error_agreement};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        emailField = findViewById(R.id.edit_sign_up_email);
        nameField = findViewById(R.id.edit_sign_up_name);
        passwordField = findViewById(R.id.edit_sign_up_password);
        agreementBox = findViewById(R.id.checkbox_user_agreement);
        emailError = findViewById(R.id.text_sign_up_email_error);
        nameError = findViewById(R.id.text_sign_up_name_error);
        passwordError = findViewById(R.id.text_sign_up_password_error);
        agreementError = findViewById(R.id.text_sign_up_agreement_error);
        formError = findViewById(R.id.text_sign_up_form_error);
        signUpButton = findViewById(R.id.button_sign_up_submit);
        progressBar = findViewById(R.id.progress_sign_up);

        presenter = ((App) getApplication()).getAppComponentGraph().registrationPresenter();
        presenter.attachView(this);

        // The presenter's checks by field: validateName checks an email, validatePhone a name and
        // validateBirthday a password.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.validateName(emailField.getText().toString());
                }
            }
        });
        nameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.validatePhone(nameField.getText().toString());
                }
            }
        });
        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.validateBirthday(passwordField.getText().toString());
                }
            }
        });
        agreementBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setTermsError(false);
                setPasswordError(false);
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                formError.setVisibility(View.GONE);
                presenter.submitRegistration(agreementBox.isChecked(), emailField.getText().toString(),
                        nameField.getText().toString(), passwordField.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void showLoading() {
        signUpButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        signUpButton.setVisibility(View.VISIBLE);
    }

    // Password: empty (0), too long (4), too short (5), bad characters (6)
    @Override public void setUserAgreementError(boolean hasError) {
        set(password, 0, hasError, passwordError, PASSWORD_MESSAGES);
    }

    @Override public void setPhoneError(boolean hasError) {
        set(password, 1, hasError, passwordError, PASSWORD_MESSAGES);
    }

    @Override public void setBirthdayError(boolean hasError) {
        set(password, 2, hasError, passwordError, PASSWORD_MESSAGES);
    }

    @Override public void setCountryError(boolean hasError) {
        set(password, 3, hasError, passwordError, PASSWORD_MESSAGES);
    }

    // Email: empty (1), not valid (7), already registered (11)
    @Override public void setEmailError(boolean hasError) {
        set(email, 0, hasError, emailError, EMAIL_MESSAGES);
    }

    @Override public void setAddressError(boolean hasError) {
        set(email, 1, hasError, emailError, EMAIL_MESSAGES);
    }

    @Override public void setNicknameError(boolean hasError) {
        set(email, 2, hasError, emailError, EMAIL_MESSAGES);
    }

    // Name: empty (2), too short (9), too long (8), bad characters (10)
    @Override public void setNameError(boolean hasError) {
        set(name, 0, hasError, nameError, NAME_MESSAGES);
    }

    @Override public void setCityError(boolean hasError) {
        set(name, 1, hasError, nameError, NAME_MESSAGES);
    }

    @Override public void setZipError(boolean hasError) {
        set(name, 2, hasError, nameError, NAME_MESSAGES);
    }

    @Override public void setStateError(boolean hasError) {
        set(name, 3, hasError, nameError, NAME_MESSAGES);
    }

    // User agreement: not accepted (3), consent missing (15)
    @Override public void setPasswordError(boolean hasError) {
        set(agreement, 0, hasError, agreementError, AGREEMENT_MESSAGES);
    }

    @Override public void setTermsError(boolean hasError) {
        set(agreement, 1, hasError, agreementError, AGREEMENT_MESSAGES);
    }

    @Override public void showRegistrationSuccess() {
        startActivity(new Intent(this, SignUpSuccessActivity.class));
        finish();
    }

    @Override public void showNetworkError() {
        showFormError(R.string.sign_up_error_network);
    }

    @Override public void showServerError() {
        showFormError(R.string.sign_up_error_server);
    }

    @Override public void showUnknownError() {
        showFormError(R.string.sign_up_error_unknown);
    }

    private void showFormError(int message) {
        formError.setText(message);
        formError.setVisibility(View.VISIBLE);
    }

    private void set(boolean[] flags, int index, boolean hasError, TextView errorText, int[] messages) {
        flags[index] = hasError;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                errorText.setText(messages[i]);
                errorText.setVisibility(View.VISIBLE);
                return;
            }
        }
        errorText.setVisibility(View.GONE);
    }
}
