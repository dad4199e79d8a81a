/*
 * An active live set: the base LiveSet fields plus status, end timestamp and track count, made
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, after the base class's part. CREATOR
 * connects the two for the platform.
 */
package com.app.livesets.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveLiveSet extends LiveSet {
  public static final Parcelable.Creator<ActiveLiveSet> CREATOR = new Parcelable.Creator<ActiveLiveSet>() {
    @Override
    public ActiveLiveSet createFromParcel(Parcel in) {
      return new ActiveLiveSet(in);
    }

    @Override
    public ActiveLiveSet[] newArray(int size) {
      return new ActiveLiveSet[size];
    }
  };
  private final long endTimestamp;
  private final int status;
  private final int tracksCount;

  public ActiveLiveSet(long id, String theme, String image, int status, long endTimestamp,
      int tracksCount) {
    super(id, theme, image);
    this.status = status;
    this.endTimestamp = endTimestamp;
    this.tracksCount = tracksCount;
  }

  public ActiveLiveSet(Parcel in) {
    super(in);
    // Reads status, endTimestamp and tracksCount in the order writeToParcel writes them;
    // reordering either side corrupts the values.
    status = in.readInt();
    endTimestamp = in.readLong();
    tracksCount = in.readInt();
  }

  public long getEndTimestamp() {
    return endTimestamp;
  }

  public int getTracksCount() {
    return tracksCount;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeInt(status);
    parcel.writeLong(endTimestamp);
    parcel.writeInt(tracksCount);
  }

  @Override
  public int getType() {
    // Returns 1, while PublishedLiveSet returns 2.
    return 1;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
