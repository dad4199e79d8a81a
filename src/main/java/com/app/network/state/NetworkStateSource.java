package com.app.network.state;

/**
 * Tells when the device's connectivity changes.
 */
public interface NetworkStateSource {
    void start(Runnable onChange);

    void stop();

    boolean isConnected();
}
