package com.app.settings;

import com.crashlytics.android.Crashlytics;

/**
 * Hands the user info to the crash reports.
 */
public class DefaultSettings {

    public void setUserInfo(String userInfo) {
        Crashlytics.setString("user_info", userInfo);
    }
}
