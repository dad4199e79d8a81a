package com.app.livesets.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live set: id, theme (its name) and cover image. getType tells the kinds apart: 1 active,
 * 2 published.
 */
public abstract class LiveSet implements Parcelable {

    private final long id;
    private final String name;
    private final String imageUrl;

    public LiveSet(long id, String name, String imageUrl) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public LiveSet(Parcel in) {
        id = in.readLong();
        name = in.readString();
        imageUrl = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public abstract int getType();

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
