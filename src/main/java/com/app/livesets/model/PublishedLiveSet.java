/*
 * A published live set: the base LiveSet fields plus a participant count, made Parcelable so it
 * can be passed between Android components. The participant count is written after the base part
 * and read back from the same position.
 */
package com.app.livesets.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublishedLiveSet extends LiveSet {
  public static final Parcelable.Creator<PublishedLiveSet> CREATOR = new Parcelable.Creator<PublishedLiveSet>() {
    @Override
    public PublishedLiveSet createFromParcel(Parcel in) {
      return new PublishedLiveSet(in);
    }

    @Override
    public PublishedLiveSet[] newArray(int size) {
      return new PublishedLiveSet[size];
    }
  };
  private final int participants;

  public PublishedLiveSet(long id, String theme, String image, int participants) {
    super(id, theme, image);
    this.participants = participants;
  }

  public PublishedLiveSet(Parcel in) {
    super(in);
    participants = in.readInt();
  }

  public int getParticipants() {
    return participants;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeInt(participants);
  }

  @Override
  public int getType() {
    // Returns 2, while ActiveLiveSet returns 1.
    return 2;
  }
}
