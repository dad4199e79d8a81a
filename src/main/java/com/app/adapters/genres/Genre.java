package com.app.adapters.genres;

/**
 * A genre of the genre list: the name shown, the id the music API takes and its picture.
 */
public class Genre {
    private final String name;
    private final String id;
    private final int imageResId;

    public Genre(String name, String id, int imageResId) {
        this.name = name;
        this.id = id;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }
}
