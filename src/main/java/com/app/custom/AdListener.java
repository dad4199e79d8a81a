package com.app.custom;

/**
 * Told when an audio ad finished or none could be played.
 */
public interface AdListener {
    void onAdFinished();
}
