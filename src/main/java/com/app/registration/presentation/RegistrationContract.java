/*
 * Pairs the registration screen with its presenter: the presenter takes form input and user
 * actions, runs checks, and answers through the view's loading, per-field error and message calls.
 */
package com.app.registration.presentation;

public interface RegistrationContract {

    interface View2 {
        void showLoading();
        void hideLoading();

        /**
         * Each set...Error call takes true to mark its field as invalid and false to clear that
         * mark.
         */
        void setUserAgreementError(boolean hasError);

        void setEmailError(boolean hasError);

        void setNameError(boolean hasError);

        void setPasswordError(boolean hasError);

        void setBirthdayError(boolean hasError);

        void setPhoneError(boolean hasError);

        void setCountryError(boolean hasError);

        void setAddressError(boolean hasError);

        void setZipError(boolean hasError);

        void setCityError(boolean hasError);

        void setStateError(boolean hasError);

        void setNicknameError(boolean hasError);

        void setTermsError(boolean hasError);

        void showRegistrationSuccess();

        void showNetworkError();

        void showServerError();

        void showUnknownError();
    }

    interface Presenter {

        /**
         * Must be called before any result can reach the screen; detach releases the view again.
         */
        void attachView(View2 registrationView);

        void validateName(String name);

        void validateBirthday(String birthday);

        void validatePhone(String phone);

        void validatePassword(String password);

        void validateEmail(String email);

        void submitRegistration(boolean userAgreement, String email, String name, String password);

        void onFormReset(String reset);

        void detach();
    }
}
