/*
 * Pairs a lyric id with its type and makes the pair Parcelable so it can travel in Android
 * bundles. The parcel constructor must read the long and then the int, in the same order that
 * writeToParcel writes them.
 */
package com.app.lyrics;

import android.os.Parcel;
import android.os.Parcelable;

public class LyricInfo implements Parcelable {
    public long lyricId;
    public int type;

    public LyricInfo(long lyricId, int type) {
        this.lyricId = lyricId;
        this.type = type;
    }

    protected LyricInfo(Parcel in) {
        lyricId = in.readLong();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lyricId);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LyricInfo> CREATOR = new Creator<LyricInfo>() {
        @Override
        public LyricInfo createFromParcel(Parcel in) {
            return new LyricInfo(in);
        }

        @Override
        public LyricInfo[] newArray(int size) {
            return new LyricInfo[size];
        }
    };

}
