/*
 * Launches the delete confirmation held in a FileDeleteRequest and relays the user's answer to its
 * ResultReceiver as code 0 or 1, or code 2 when the sender cannot be started, then finishes. The
 * request lives in a field that is saved to and restored from instance state. A recreated activity
 * therefore still has the receiver when onActivityResult arrives and does not start the sender
 * again.
 */
package com.app.tools.storage;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.app.services.CommonResultReceiver;

public class ProxyFileDeleteRequestActivity extends Activity {

    private FileDeleteRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation launches the sender; after recreation the pending result is
        // delivered to onActivityResult.
        if (savedInstanceState == null) {
            FileDeleteRequest data = getIntent().getParcelableExtra("file_delete_request");
            request = data;
            // Without the extra, nothing is launched and no code is sent.
            if (data != null) {
                try {
                    // 3223 must match the check in onActivityResult; no fill-in intent, flags or
                    // options are passed.
                    startIntentSenderForResult(request.intentSender, 3223, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    // 2: the delete request could not be started
                    request.resultReceiver.send(2, null);
                    finish();
                }
            }
        } else {
            request = savedInstanceState.getParcelable("file_delete_request");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_delete_request", request);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        request = savedInstanceState.getParcelable("file_delete_request");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes send nothing, but the activity still finishes.
        if (requestCode == 3223) {
            // 0: deleted, 1: denied by the user
            if (resultCode == Activity.RESULT_OK) {
                request.resultReceiver.send(0, null);
            } else {
                request.resultReceiver.send(1, null);
            }
        }
        finish();
    }

    public static class FileDeleteRequest implements Parcelable {

        private final IntentSender intentSender;
        private final ResultReceiver resultReceiver;

        FileDeleteRequest(IntentSender intentSender, ResultReceiver resultReceiver) {
            this.intentSender = intentSender;
            this.resultReceiver = resultReceiver;
        }

        /**
         * Reads in the same order writeToParcel writes: the receiver first, then the sender.
         */
        FileDeleteRequest(Parcel in) {
            this.resultReceiver = in.readParcelable(CommonResultReceiver.class.getClassLoader());
            this.intentSender = in.readParcelable(IntentSender.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Once parceled, calling send on the unparceled receiver reaches the original receiver
            // and its handler.
            dest.writeParcelable(this.resultReceiver, flags);
            dest.writeParcelable(this.intentSender, flags);
        }

        /**
         * Parcelable requires this so the request can be read back from the intent extra and from
         * saved state.
         */
        public static final Parcelable.Creator<FileDeleteRequest> CREATOR = new Parcelable.Creator<FileDeleteRequest>() {
            public FileDeleteRequest createFromParcel(Parcel source) {
                return new FileDeleteRequest(source);
            }

            public FileDeleteRequest[] newArray(int size) {
                return new FileDeleteRequest[size];
            }
        };

    }

}
