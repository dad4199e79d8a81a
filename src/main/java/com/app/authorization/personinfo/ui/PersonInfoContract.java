/*
 * Pairs the person-info screen with its presenter: the presenter drives the View's three display
 * calls, while the View forwards logout requests.
 */
package com.app.authorization.personinfo.ui;

import com.app.authorization.personinfo.model.PersonInfo;

public interface PersonInfoContract {

    interface View {

        void showPersonInfo(PersonInfo personInfo);

        void showLogoutDialog();

        void closeScreen();
    }

    interface Presenter {

        void requestLogout();

        void attachView(View view);

        void performLogout();
    }
}
