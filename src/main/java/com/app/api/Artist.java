package com.app.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The artist of a track: name, id, the three remote image URLs (square 100, square 250 and the
 * 917 wide top image, stored as image100, image250 and image_big) and the path of the cover saved
 * on the device (image_local).
 */
public class Artist implements Parcelable {

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public String name;
    private Long id;
    private String imageUrlSquare100;
    private String imageUrlSquare250;
    private String imageUrlTop917;
    private String imageLocal;

    public Artist() {
        // An artist not known yet (a local file without tags) shows an empty name.
        name = "";
    }

    /**
     * The read order must match writeToParcel.
     */
    protected Artist(Parcel in) {
        name = in.readString();
        id = (Long) in.readValue(Long.class.getClassLoader());
        imageUrlSquare100 = in.readString();
        imageUrlSquare250 = in.readString();
        imageUrlTop917 = in.readString();
        imageLocal = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(id);
        dest.writeString(imageUrlSquare100);
        dest.writeString(imageUrlSquare250);
        dest.writeString(imageUrlTop917);
        dest.writeString(imageLocal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageUrlSquare100() {
        return imageUrlSquare100;
    }

    public void setImageUrlSquare100(String url) {
        imageUrlSquare100 = url;
    }

    public String getImageUrlSquare250() {
        return imageUrlSquare250;
    }

    public void setImageUrlSquare250(String url) {
        imageUrlSquare250 = url;
    }

    public String getImageUrlTop917() {
        return imageUrlTop917;
    }

    public void setImageUrlTop917(String url) {
        imageUrlTop917 = url;
    }

    public String getImage100() {
        return imageUrlSquare100;
    }

    public void setImage100(String url) {
        imageUrlSquare100 = url;
    }

    public String getImage250() {
        return imageUrlSquare250;
    }

    public void setImage250(String url) {
        imageUrlSquare250 = url;
    }

    public String getImageBig() {
        return imageUrlTop917;
    }

    public void setImageBig(String url) {
        imageUrlTop917 = url;
    }

    /**
     * The square image to show or save as cover: the 250 one, else the 100 one.
     */
    public String getImageUrl() {
        if (imageUrlSquare250 != null && !imageUrlSquare250.isEmpty() && !imageUrlSquare250.equals("null")) {
            return imageUrlSquare250;
        }
        return imageUrlSquare100;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public void setImageLocal(String path) {
        imageLocal = path;
    }

    public String getLocalImagePath() {
        return imageLocal;
    }

    public void setLocalImagePath(String path) {
        imageLocal = path;
    }

    public String getImagePath() {
        return imageLocal;
    }

    public String getCoverPath() {
        return imageLocal;
    }

    public void setCoverPath(String path) {
        imageLocal = path;
    }
}
