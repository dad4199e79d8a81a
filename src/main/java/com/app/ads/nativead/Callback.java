/*
 * Single-method callback that delivers one result of type T.
 */
package com.app.ads.nativead;

public interface Callback<T> {
    void onResult(T result);
}
