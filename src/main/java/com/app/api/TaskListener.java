package com.app.api;

/**
 * Listener of the list tasks. The tasks report through onStart, onProgress, onFinish and onCancel;
 * listeners implement onStart, onResult, onSuccess and onFailure, which those forward to.
 */
public interface TaskListener {

    void onStart();

    void onResult(Object data);

    void onFailure();

    void onSuccess();

    default void onProgress(Object data) {
        onResult(data);
    }

    default void onFinish() {
        onSuccess();
    }

    default void onCancel() {
        onFailure();
    }
}
