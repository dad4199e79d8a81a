package com.app.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * A ResultReceiver that hands each result to the receiver set on it. Results that arrive while no
 * receiver is set are dropped.
 */
public class CommonResultReceiver extends ResultReceiver {

    private Receiver receiver;

    public CommonResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void setCallback(Receiver callback) {
        this.receiver = callback;
    }

    public void clearReceiver() {
        this.receiver = null;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
