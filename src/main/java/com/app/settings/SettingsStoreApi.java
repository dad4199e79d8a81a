package com.app.settings;

/**
 * The app's own settings kept on the device.
 */
public interface SettingsStoreApi extends UserInfoProvider {
}
