/*
 * Callback pair for showing and hiding a loading indicator.
 */
package com.app.liveset.ui;

public interface LoadingListener {
    void showLoading();

    void hideLoading();
}
