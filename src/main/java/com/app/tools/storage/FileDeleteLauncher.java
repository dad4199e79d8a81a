/*
 * Runs a file delete request through ProxyFileDeleteRequestActivity: launch packs the IntentSender
 * and a result receiver into the activity's intent. The activity later sends back an integer code,
 * and dispatchResult turns that code into one call on the FileDeleteCallback.
 */
package com.app.tools.storage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.app.services.CommonResultReceiver;

/**
 * Helps to process file remove requests.
 * <br>
 * Starts the given intent sender through {@link ProxyFileDeleteRequestActivity}
 * and reports the outcome to a {@link FileDeleteCallback}.
 */
public class FileDeleteLauncher {

    public static void launch(final IntentSender intentSender, Context context, final FileDeleteCallback fileDeleteCallback) {
        Intent intent = new Intent(context, ProxyFileDeleteRequestActivity.class);
        // The context may not be an Activity, and starting an activity from such a context
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The main-looper handler makes the callback run on the main thread.
        CommonResultReceiver resultReceiver = new CommonResultReceiver(new Handler(Looper.getMainLooper()));
        resultReceiver.setCallback((resultCode, resultData) -> dispatchResult(fileDeleteCallback, resultCode, resultData));
        ProxyFileDeleteRequestActivity.FileDeleteRequest request = new ProxyFileDeleteRequestActivity.FileDeleteRequest(intentSender, resultReceiver);
        // This key must match the one the proxy activity reads in onCreate and in its saved state.
        intent.putExtra("file_delete_request", request);
        context.startActivity(intent);
    }

    private static void dispatchResult(FileDeleteCallback fileDeleteCallback, int resultCode, Bundle resultData) {
        // 0: deleted, 1: denied by the user, 2: request could not be started
        switch (resultCode) {
            case 0:
                fileDeleteCallback.onSuccess();
                break;
            case 1:
                fileDeleteCallback.onDenied();
                break;
            case 2:
                fileDeleteCallback.onFailure();
                break;
            // Any other code reaches no callback.
            default:
                break;
        }
    }

    public interface FileDeleteCallback {

        void onSuccess();

        void onDenied();

        void onFailure();

    }

}
