package com.app.receivers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The visible part of a push message: title, body and an optional picture. It travels to
 * FMSBroadcastReceiver in the push bundle under "com.app.EXTRA_NOTIFICATION_OBJECT".
 */
public class NotificationMessage implements Parcelable {

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in.readString(), in.readString(), in.readString());
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    private final String title;
    private final String body;
    private final String imageUrl;

    public NotificationMessage(String title, String body, String imageUrl) {
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    /** May be null or empty: the notification is then posted without a picture. */
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(imageUrl);
    }
}
