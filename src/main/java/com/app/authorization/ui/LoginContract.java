package com.app.authorization.ui;

import com.app.authorization.model.DeviceSession;

import java.util.List;

/**
 * Pairs the login screen with its presenter.
 */
public interface LoginContract {

    interface LoginViewApi {

        void showVerificationRequired(String email);

        void showEmptyLoginError();

        void showEmptyPasswordError();

        void showInvalidCredentialsError();

        void showLoginForm();

        void showProgress();

        void hideProgress();

        void showSubscriptionRequired();

        void onLoginSuccess();

        void showUnknownError();

        void showServiceUnavailableError();

        void showSessionLimit(List<DeviceSession> sessions);

        /**
         * The request could not reach the server (code 7).
         */
        void showLoginRejected();

        void showAccountBlockedError();

        void onVerificationMailSent();

        void showResendError();

        /**
         * The server refused to send the mail again (code 10), as for an account already verified.
         */
        void showResendRejected();
    }

    interface AuthorizationPresenter {

        void attachView(LoginViewApi view);

        void detachView();

        void login(String login, String password);

        /**
         * The sessions the user chose to end when the session limit is reached.
         */
        void onSessionsSelected(List<DeviceSession> sessions);

        void resetLogin();

        void resendVerificationMail();

        void cancelResend();
    }
}
