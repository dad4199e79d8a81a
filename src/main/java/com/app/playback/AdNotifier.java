/*
 * Lets playback code show the user a message about a playing ad.
 */
package com.app.playback;

public interface AdNotifier {
    void showAdMessage();
}
