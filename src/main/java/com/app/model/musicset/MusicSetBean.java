package com.app.model.musicset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A music set (a compiled album): id, name, track count, cover image and whether the name is drawn
 * over the cover.
 */
public class MusicSetBean implements Parcelable {

    public static final Creator<MusicSetBean> CREATOR = new Creator<MusicSetBean>() {
        @Override
        public MusicSetBean createFromParcel(Parcel in) {
            return new MusicSetBean(in);
        }

        @Override
        public MusicSetBean[] newArray(int size) {
            return new MusicSetBean[size];
        }
    };

    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("tracksCount")
    private int tracksCount;
    @Expose
    @SerializedName("image")
    private String optimalImg;
    @Expose
    @SerializedName("titleShow")
    private boolean titleShow;

    public MusicSetBean() {
    }

    /**
     * The read order must match writeToParcel.
     */
    protected MusicSetBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        tracksCount = in.readInt();
        optimalImg = in.readString();
        titleShow = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(tracksCount);
        dest.writeString(optimalImg);
        dest.writeInt(titleShow ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTracksCount() {
        return tracksCount;
    }

    public String getOptimalImg() {
        return optimalImg;
    }

    public boolean isTitleShow() {
        return titleShow;
    }
}
