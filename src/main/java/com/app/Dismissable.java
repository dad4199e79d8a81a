package com.app;

/**
 * A screen part (dialog) that its presenter can close.
 */
public interface Dismissable {
    void dismissDialog();
}
