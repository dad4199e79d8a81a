package com.app.settings;

/**
 * Gives what crash reports name this installation by.
 */
public interface UserInfoProvider {
    String getUserInfo();
}
