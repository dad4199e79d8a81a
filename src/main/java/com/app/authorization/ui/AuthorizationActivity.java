/*
 * Login screen: the login button hides the keyboard and hands the typed login and password to the
 * presenter. The presenter answers through the LoginViewApi methods with progress, field errors,
 * error dialogs, the verification dialog, a session-limit picker or finishing the screen. onCreate
 * binds views, resolves the two field background styles from the theme, injects analytics and
 * presenter, then wires the buttons. The presenter is attached in onStart and detached in onStop.
 * While an AccountNotVerifiedDialog is open, its Callback calls go to the presenter, and resend
 * results are passed back into it only while it is showing.
 */
package com.app.authorization.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Logger;
import com.app.analytics.EventLogger;
import com.app.authorization.model.DeviceSession;
import com.app.registration.presentation.view.SignUpActivity;
import com.app.ui.error.ErrorDialogs;
import com.rumuz.app.R;

import java.util.List;

public class AuthorizationActivity extends AppCompatActivity implements AccountNotVerifiedDialog.Callback,
        LoginContract.LoginViewApi {

    private static final String TAG = AuthorizationActivity.class.getSimpleName();

    private LoginContract.AuthorizationPresenter presenter;

    private AppCompatEditText loginField;
    private AppCompatEditText passwordField;
    private Button loginButton;
    private Button forgotPasswordButton;
    private Button signUpButton;
    private TextView errorMessageText;
    private ProgressBar progressBar;

    /**
     * Kept so resend results can reach the open verification dialog; cleared in onDialogDismissed.
     */
    private AccountNotVerifiedDialog verificationDialog;

    private EventLogger analytics;

    /**
     * Drawable resource ids read from theme attributes in onCreate; 0 until then, or if the theme
     * lacks the attribute.
     */
    private int normalBackgroundRes = 0;
    private int errorBackgroundRes = 0;

    public void setAnalytics(EventLogger analytics) {
        this.analytics = analytics;
    }

    public void setPresenter(LoginContract.AuthorizationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Resolved once here so the error and reset methods can swap field backgrounds without
        // reading the theme again.
        errorBackgroundRes = resolveThemeAttribute(R.attr.editTextBackgroundErrorStyle);
        normalBackgroundRes = resolveThemeAttribute(R.attr.editTextBackgroundStyle);

        loginButton = (Button) findViewById(R.id.button_login);
        forgotPasswordButton = (Button) findViewById(R.id.button_fogot_password);
        signUpButton = (Button) findViewById(R.id.button_sign_up);
        loginField = (AppCompatEditText) findViewById(R.id.edit_login);
        passwordField = (AppCompatEditText) findViewById(R.id.edit_password);
        errorMessageText = (TextView) findViewById(R.id.text_error_message);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // Runs before the listeners and before onStart, where presenter.attachView needs the
        // injected presenter.
        injectDependencies();


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideKeyboard();


                // Values are sent exactly as typed, empty strings included; the presenter reports
                // empty fields back through showEmptyLoginError or showEmptyPasswordError.
                String login = loginField.getText().toString();
                String password = passwordField.getText().toString();
                presenter.login(login, password);
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                analytics.logEvent("login_forgot_password_click");
                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                linkIntent.setData(Uri.parse("https://music-service.example/resetPassword/index.php"));

                // resolveActivity returns null when no installed app can open the link, and then
                // startActivity would throw ActivityNotFoundException. The else branch logs one
                // and shows an explanatory dialog instead.
                if (linkIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(linkIntent);
                } else {
                    Logger.logExceptionWithMessage(
                            AuthorizationActivity.this, "reset password click", new ActivityNotFoundException()
                    );
                    AlertDialog.Builder builder = new AlertDialog.Builder(AuthorizationActivity.this);
                    builder.setTitle(getString(
                            R.string.cant_open_solnoto_link_title,
                            getString(R.string.app_name)
                    )).setMessage(R.string.cant_open_solnoto_link_message)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(AuthorizationActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override public void showProgress() {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the spinner shows.
        loginButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override public void showSubscriptionRequired() {
        // The target activity is named by a class-name string, so this class needs no compile-time
        // reference to it; a boolean extra goes with it, and finish removes the login screen from
        // the back stack.
        Intent intent = new Intent().setClassName(this, "com.app.billing.syncsubscription.ui.SyncSubscriptionActivity");
        intent.putExtra("sync_after_authorization", true);
        startActivity(intent);
        finish();
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            // Hiding uses the focused view's window token; with no focused view there is nothing
            // to hide.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override public void showEmptyLoginError() {
        setLoginErrorBackground();
    }

    @Override public void showEmptyPasswordError() {
        setPasswordErrorBackground();
    }

    /**
     * Marks both fields and reveals the shared error text; showLoginForm undoes all three changes.
     */
    @Override public void showInvalidCredentialsError() {
        setLoginErrorBackground();
        setPasswordErrorBackground();

        errorMessageText.setVisibility(View.VISIBLE);
    }

    private void setLoginErrorBackground() {
        loginField.setBackgroundResource(errorBackgroundRes);
    }

    private void setPasswordErrorBackground() {
        passwordField.setBackgroundResource(errorBackgroundRes);
    }

    @Override public void showLoginForm() {
        loginField.setBackgroundResource(normalBackgroundRes);
        passwordField.setBackgroundResource(normalBackgroundRes);

        errorMessageText.setVisibility(View.GONE);
    }

    /**
     * Reads one attribute from the current theme; getResourceId(0, 0) yields 0 when it is not set.
     * The TypedArray is recycled before returning because it is a pooled object.
     */
    public int resolveThemeAttribute(int attr) {
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{attr});
        int attributeResourceId = a.getResourceId(0, 0);
        a.recycle();
        return attributeResourceId;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                hideKeyboard();
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onStart() {
        super.onStart();

        // Attached on every start and detached on every stop, so the presenter holds this view
        // only between onStart and onStop.
        presenter.attachView(this);
    }

    @Override protected void onStop() {
        super.onStop();

        presenter.detachView();
    }

    private void injectDependencies() {
        ((App) getApplication()).getAppComponentGraph().getAuthorizationComponent().inject(this);
    }

    @Override public void onLoginSuccess() {
        // The custom transition is applied right after finish so it replaces the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.from_success_enter_animation,
                R.anim.success_exit_animation);
    }

    @Override
    public void showUnknownError() {
        ErrorDialogs.unknownErrorDialog().show(getSupportFragmentManager());
    }

    @Override
    public void showServiceUnavailableError() {
        ErrorDialogs.serviceUnavailableDialog().show(getSupportFragmentManager());
    }

    @Override
    public void showLoginRejected() {
        ErrorDialogs.noInternetDialog().show(getSupportFragmentManager());
    }

    @Override
    public void showVerificationRequired(String email) {
        // The cast is needed because newInstance returns the base DialogFragment; the reference is
        // kept for the resend result methods below.
        verificationDialog = (AccountNotVerifiedDialog) AccountNotVerifiedDialog.newInstance(email);
        verificationDialog.show(getSupportFragmentManager(), AccountNotVerifiedDialog.TAG);
    }

    @Override
    public void showAccountBlockedError() {
        new AlertDialog.Builder(this).setTitle(R.string.person_blocked_dialog_title)
                .setMessage(R.string.person_blocked_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .show();

        // Resets the field backgrounds and hides the error text behind the blocked-account dialog.
        showLoginForm();
    }

    @Override public void onVerificationMailSent() {
        // Each resend result is dropped unless the dialog is actually on screen, since its views
        // exist only after onCreateDialog.
        if (isVerificationDialogShowing()) {
            verificationDialog.showVerificationSent();
        }
    }

    @Override public void showResendError() {
        if (isVerificationDialogShowing()) {
            verificationDialog.showVerificationError();
        }
    }

    @Override public void showResendRejected() {
        if (isVerificationDialogShowing()) {
            verificationDialog.showAccountVerified();
        }
    }

    @Override
    public void showSessionLimit(final List<DeviceSession> sessions) {
        final View dialogContentView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_session_limit, null);

        RecyclerView recyclerView = dialogContentView.findViewById(R.id.recyclerView_sessions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is final so the Continue listener can read its selected sessions when
        // pressed.
        final DeviceSessionAdapter adapter = new DeviceSessionAdapter(sessions);
        recyclerView.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogContentView)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        presenter.resetLogin();
                    }
                })
                .show();

        // The listener is set after show() because it needs the dialog built above in order to
        // dismiss it.
        dialogContentView.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSessionsSelected(adapter.getSelectedSessions());

                // dismiss() does not count as a cancel, so resetLogin is not called on this path.
                dialog.dismiss();
            }
        });
    }

    /**
     * Dropping the reference makes later resend results be ignored, and the presenter is told to
     * cancel the resend.
     */
    @Override public void onDialogDismissed() {
        verificationDialog = null;
        presenter.cancelResend();
    }

    @Override public void onResendRequested() {
        presenter.resendVerificationMail();
    }

    private boolean isVerificationDialogShowing() {
        // All four must hold: a reference exists, its Dialog has been created, that dialog is on
        // screen, and the fragment is not being removed.
        return verificationDialog != null &&
                verificationDialog.getDialog() != null &&
                verificationDialog.getDialog().isShowing() &&
                !verificationDialog.isRemoving();
    }
}
