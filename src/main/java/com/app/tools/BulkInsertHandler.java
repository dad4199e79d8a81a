package com.app.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a ContentResolver.bulkInsert off the main thread and reports the number of inserted rows
 * to onBulkInsertComplete on the main thread, as AsyncQueryHandler does for its operations.
 */
public class BulkInsertHandler {

    private final ContentResolver resolver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BulkInsertHandler(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public void startBulkInsert(final int token, final Object cookie, final Uri uri, final ContentValues[] values) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = resolver.bulkInsert(uri, values);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBulkInsertComplete(token, cookie, result);
                    }
                });
            }
        }, "BulkInsertHandler").start();
    }

    protected void onBulkInsertComplete(int token, Object cookie, int result) {
    }
}
