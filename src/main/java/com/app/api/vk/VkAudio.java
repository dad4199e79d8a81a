/*
 * Holds one audio entry that Gson fills from JSON, with each field bound to its key through
 * SerializedName, and lets that entry pass between Android components as a Parcelable. Identity
 * rests on audioId alone, because both equals and hashCode use only that field. The private Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.app.api.vk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VkAudio implements Parcelable {


    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static Parcelable.Creator<VkAudio> CREATOR = new Parcelable.Creator<VkAudio>() {
        @Override
        public VkAudio createFromParcel(Parcel source) {
            return new VkAudio(source);
        }

        @Override
        public VkAudio[] newArray(int size) {
            return new VkAudio[size];
        }
    };
    @Expose
    @SerializedName(
            value = "id"
    )
    private int audioId;
    @Expose
    @SerializedName(
            value = "owner_id"
    )
    private int ownerId;
    @Expose
    @SerializedName(
            value = "artist"
    )
    private String artist;
    @Expose
    @SerializedName(
            value = "title"
    )
    private String title;
    @Expose
    @SerializedName(
            value = "duration"
    )
    private int duration;
    @Expose
    @SerializedName(
            value = "url"
    )
    private String url;
    @Expose
    @SerializedName(
            value = "lyrics_id"
    )
    private int lyricsId;
    @Expose
    @SerializedName(
            value = "album_id"
    )
    private int albumId;
    @Expose
    @SerializedName(
            value = "genre"
    )
    public int genre;
    @Expose
    @SerializedName(
            value = "access_key"
    )
    public String accessKey;

    /**
     * No-argument constructor that Gson can use to create an instance before it fills the fields.
     */
    public VkAudio() {
    }

    /**
     * Reads ten values in the order int, int, string, string, int, string, int, int, int, string,
     * matching writeToParcel. Swapping any two of them would shift every later field.
     */
    private VkAudio(Parcel parcel) {
        this.audioId = parcel.readInt();
        this.ownerId = parcel.readInt();
        this.artist = parcel.readString();
        this.title = parcel.readString();
        this.duration = parcel.readInt();
        this.url = parcel.readString();
        this.lyricsId = parcel.readInt();
        this.albumId = parcel.readInt();
        this.genre = parcel.readInt();
        this.accessKey = parcel.readString();
    }

    public int getAudioId() {
        return this.audioId;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getTitle() {
        return this.title;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getCoverUrl() {
        return "";
    }

    /**
     * Entries are equal when they are the same object, or have the same class and audioId. Every
     * other field is ignored, so two entries with id 5 but different titles are equal.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if (other != null && this.getClass() == other.getClass()) {
                VkAudio audio = (VkAudio) other;
                if (this.audioId != audio.audioId) {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        return this.audioId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.audioId);
        parcel.writeInt(this.ownerId);
        parcel.writeString(this.artist);
        parcel.writeString(this.title);
        parcel.writeInt(this.duration);
        parcel.writeString(this.url);
        parcel.writeInt(this.lyricsId);
        parcel.writeInt(this.albumId);
        parcel.writeInt(this.genre);
        parcel.writeString(this.accessKey);
    }
}
