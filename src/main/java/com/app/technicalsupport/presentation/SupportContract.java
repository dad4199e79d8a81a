/*
 * Defines the view and presenter roles of the support form; the presenter also serves as the send
 * button's click listener.
 */
package com.app.technicalsupport.presentation;

import android.view.View;

public interface SupportContract {
    interface View2 {
        void setEmail(String email);

        void showProgress();

        void showResult();

        void hideProgress();

        String getEmailText();

        String getProblemText();

        /**
         * Returns a deferred action that opens an email app with the given report; the presenter
         * uses it when the API send fails.
         */
        io.reactivex.Completable sendRequest(String userInfo);

        void showProblemError();

        void showEmailError();

        void showProblemNormal();

        void showEmailNormal();

        String getSource();
    }

    interface Presenter extends View.OnClickListener {
        void attach(View2 view);

        void detach();

        void onStart();
    }
}
