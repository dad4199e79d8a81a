package com.app;

/**
 * The app's install time, kept across runs; ad and dialog schedulers count their waiting periods
 * from it.
 */
public interface AppState {

    long getInstallTimestamp();

    void setInstallTimestamp(long timestamp);
}
