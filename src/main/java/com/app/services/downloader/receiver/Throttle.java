/*
 * Contract for an action that fires only when its interval allows.
 */
package com.app.services.downloader.receiver;

public interface Throttle {

    void notifyIfDue();

}
