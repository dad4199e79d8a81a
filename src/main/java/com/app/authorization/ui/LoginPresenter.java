package com.app.authorization.ui;

import b.a.d.g;
import b.a.e_2;
import b.a.u;

import com.app.Logger;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.authorization.data.AuthRepository;
import com.app.authorization.model.DeviceSession;
import com.app.authorization.errors.ApiException;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;

import java.util.List;

/**
 * Drives the login screen: it checks the input, runs the login request, handles the session-limit
 * and verification flows, and maps API error codes to view calls and "login_auth_result" events.
 */
public class LoginPresenter implements LoginContract.AuthorizationPresenter {

    private AuthRepository authService;
    private EventLogger analytics;
    private PeriodicSubscriptionChecker sessionStorage;

    /**
     * Empty marker that carries no data. Each resend tap pushes a new instance, and the
     * verification token comes from the failed login instead.
     */
    private static class ResendRequest {
    }

    private final DeviceSubscriptionDataSource accountStore;

    // Sessions the user picked for termination when the session limit is reached
    private b.a.k.b_2<List<DeviceSession>> devicesSubject = b.a.k.b_2.o();
    /**
     * Fed by resendVerificationMail() and consumed by the subscription made in
     * resendVerification().
     */
    private b.a.k.b_2<ResendRequest> resendSubject = b.a.k.b_2.o();

    /**
     * Handle of the latest resend subscription. It is null until the first unverified-account
     * error, and each later one replaces it.
     */
    private b.a.b.b_2 resendDisposable;

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private LoginContract.LoginViewApi view = NO_OP_VIEW;
    private final SubscriptionPurchaser billingManager;

    // Used while no view is attached
    private static final LoginContract.LoginViewApi NO_OP_VIEW = new LoginContract.LoginViewApi() {

        @Override
        public void showVerificationRequired(String email) {

        }

        @Override
        public void showEmptyLoginError() {

        }

        @Override
        public void showEmptyPasswordError() {

        }

        @Override
        public void showInvalidCredentialsError() {

        }

        @Override
        public void showLoginForm() {

        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showSubscriptionRequired() {

        }

        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void showUnknownError() {

        }

        @Override
        public void showServiceUnavailableError() {

        }

        @Override
        public void showSessionLimit(List<DeviceSession> list) {

        }

        @Override
        public void showLoginRejected() {

        }

        @Override
        public void showAccountBlockedError() {

        }

        @Override
        public void onVerificationMailSent() {

        }

        @Override
        public void showResendError() {

        }

        @Override
        public void showResendRejected() {

        }

    };

    private b.a.b.a_2 disposables = new b.a.b.a_2();

    public LoginPresenter(EventLogger analytics,
                          AuthRepository authService,
                          PeriodicSubscriptionChecker sessionStorage,
                          DeviceSubscriptionDataSource accountStore,
                          SubscriptionPurchaser billingManager) {

        this.authService = authService;
        this.analytics = analytics;
        this.sessionStorage = sessionStorage;
        this.accountStore = accountStore;
        this.billingManager = billingManager;
    }

    /**
     * The form is shown at once through the new view, so the argument must be non-null.
     */
    @Override
    public void attachView(LoginContract.LoginViewApi loginViewApi) {
        this.view = loginViewApi;
        this.view.showLoginForm();
    }

    /**
     * Callbacks that fire after this reach NO_OP_VIEW, because they read the view field when they
     * run rather than keeping the old view.
     */
    @Override
    public void detachView() {
        disposables.c();
        view = NO_OP_VIEW;
    }

    /**
     * Login is checked before password, so when both are empty only the empty-login error shows
     * and no request is made.
     */
    @Override
    public void login(final String login, final String password) {
        if (Tools.isEmpty(login)) {
            this.view.showEmptyLoginError();
        } else if (Tools.isEmpty(password)) {
            this.view.showEmptyPasswordError();
        } else {
            this.view.showProgress();
            this.disposables.a(authService.login(login, password)
                    .b(b.a.j.a_2.b())
                    .a(b.a.a.b.a_2.a())
                    .a(new g() {
                        @Override
                        public Object apply(Object o) throws Exception {
                            return resumeAfterError((Throwable) o);
                        }

                        public e_2 resumeAfterError(Throwable e) throws Exception {
                            // Only a ValidationException starts the session-limit flow; any other
                            // error goes on unchanged to handleLoginError.
                            if (e instanceof ApiException.ValidationException) {
                                final ApiException.ValidationException limitError = (ApiException.ValidationException) e;
                                view.showSessionLimit(limitError.getSessions());
                                // Wait for the user's selection, terminate those sessions and log in again
                                return devicesSource().d(new g() {
                                    @Override
                                    public Object apply(Object o) throws Exception {
                                        return terminateSessions((List<DeviceSession>) o);
                                    }

                                    public e_2 terminateSessions(List<DeviceSession> devices) throws Exception {
                                        // The token from the limit error goes with the termination
                                        // request, and the retry reuses this call's login and
                                        // password.
                                        return authService.terminateSessions(devices, limitError.getToken())
                                                .b(b.a.j.a_2.b())
                                                .d(new g() {
                                                    @Override
                                                    public Object apply(Object o) throws Exception {
                                                        return retryLogin((List<DeviceSession>) o);
                                                    }

                                                    public e_2 retryLogin(List<DeviceSession> deletedSessions) throws Exception {
                                                        // An empty result becomes ApiException(-1), which
                                                        // handleLoginError reports in its default branch as
                                                        // "unknown error code: -1".
                                                        if (deletedSessions.isEmpty()) {
                                                            return b.a.a_2.a(new ApiException(-1));
                                                        } else {
                                                            return authService.login(login, password);
                                                        }
                                                    }
                                                });
                                    }
                                });
                            } else {
                                return b.a.a_2.a(e);
                            }
                        }
                    })
                    .a(b.a.a.b.a_2.a())
                    .f(new b.a.d.a_2() {
                        @Override
                        public void run() throws Exception {
                            view.hideProgress();
                        }
                    })
                    .a(new b.a.d.a_2() {
                        @Override
                        public void run() throws Exception {
                            // The checker starts on every successful login, even when the
                            // subscription then turns out to be invalid.
                            sessionStorage.start();
                            // A null subscription counts as success. Only a stored subscription
                            // that billingManager rejects leads to showSubscriptionRequired, and
                            // then no success event is logged.
                            if (accountStore.getSubscription() != null
                                    && !billingManager.isSubscriptionValid(accountStore.getSubscription())) {
                                view.showSubscriptionRequired();
                            } else {
                                StringCache params = new StringCache();
                                params.put("result", "success");
                                analytics.logEvent("login_auth_result", params);
                                view.onLoginSuccess();
                            }
                        }
                    }, new b.a.d.f() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleLoginError((Throwable) o);
                        }

                        public void handleLoginError(Throwable error) throws Exception {
                            // Tested before the general ApiException branch. An unverified account
                            // opens the resend flow instead of showing an error.
                            if (error instanceof ApiException.AccountException) {
                                ApiException.AccountException accountError = (ApiException.AccountException) error;
                                resendVerification(accountError.getEmail(), accountError.getVerificationToken());
                                StringCache params = new StringCache();
                                params.put("result", "account not verified yet");
                                analytics.logEvent("login_auth_result", params);
                            } else if (error instanceof ApiException) {
                                int code = ((ApiException) error).getCode();
                                StringCache params = new StringCache();
                                // Codes 3 and 4 show the same message but log different results.
                                // Code 7 returns before any event is logged.
                                switch (code) {
                                    case 1:
                                        view.showServiceUnavailableError();
                                        params.put("result", "service unavailable");
                                        break;
                                    case 3:
                                    case 4:
                                        view.showInvalidCredentialsError();
                                        String text = "invalid password";
                                        if (code == 3) {
                                            text = "login not found";
                                        }
                                        params.put("result", text);
                                        break;
                                    case 7:
                                        view.showLoginRejected();
                                        return;
                                    case 9:
                                        view.showAccountBlockedError();
                                        params.put("result", "person blocked");
                                        break;
                                    default:
                                        view.showUnknownError();
                                        // For example, code 12 logs "unknown error code: 12".
                                        params.put("result", "unknown error code: ".concat(String.valueOf(code)));
                                        break;
                                }
                                analytics.logEvent("login_auth_result", params);
                            } else {
                                // Errors that are not an ApiException are only logged locally; no
                                // analytics event is sent.
                                Logger.logError(TAG, error);
                                view.showUnknownError();
                            }
                        }
                    }));
        }
    }

    /**
     * Shows the verification prompt and arms the resend flow for this token. The mail is requested
     * only when resendVerificationMail() is called.
     */
    private void resendVerification(String email, final String token) {
        view.showVerificationRequired(email);
        b.a.b.b_2 disposable = resendDisposable = resendSubject.f().d(new g() {
            @Override
            public Object apply(Object o) throws Exception {
                return requestResend((ResendRequest) o);
            }

            public e_2 requestResend(ResendRequest request) throws Exception {
                return authService.resendVerificationMail(token).b(b.a.j.a_2.b());
            }
        }).a(b.a.a.b.a_2.a()).a(new b.a.d.a_2() {
                    @Override
                    public void run() throws Exception {
                        view.onVerificationMailSent();
                    }
                }, new b.a.d.f() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResendError((Throwable) o);
                    }

                    public void handleResendError(Throwable error) throws Exception {
                        // Code 10 gets its own message. Any other failure, including non-API
                        // errors, shows the generic resend error.
                        if (error instanceof ApiException && ((ApiException) error).getCode() == 10) {
                            view.showResendRejected();
                        } else {
                            view.showResendError();
                        }
                    }
                }
        );
        // The handle is kept both in resendDisposable and in disposables; cancelResend uses the
        // first to reach it in the second.
        disposables.a(disposable);
    }

    @Override
    public void onSessionsSelected(List<DeviceSession> list) {
        // Delivers the user's choice to the session-limit flow waiting inside login().
        devicesSubject.c_(list);
    }

    @Override
    public void resetLogin() {
        disposables.c();
        view.showLoginForm();
    }

    @Override
    public void resendVerificationMail() {
        // Logged on every tap, before the request is made.
        analytics.logSimpleEvent("login_auth_resend_verified_mail");
        resendSubject.c_(new ResendRequest());
    }

    @Override
    public void cancelResend() {
        b.a.b.b_2 disposable = resendDisposable;
        // Does nothing until resendVerification has run at least once.
        if (disposable != null) {
            disposables.b(disposable);
        }
    }

    private u<List<DeviceSession>> devicesSource() {
        return devicesSubject.f();
    }

}
