/*
 * Receives the result of an asynchronous ad load: the ad, or a failure.
 */
package com.app.ads;

public interface AdCallback<T> {

    void onLoaded(T ad);

    void onFailed();
}
