package com.app.api.model;

import com.app.api.Artist;

import org.json.JSONObject;

/**
 * Reads the "artist" object of a search answer: id, name and the image URLs.
 */
public class ArtistParser {

    private final Artist artist;

    public ArtistParser(JSONObject json) {
        artist = new Artist();
        artist.setId(json.optLong("id", 0));
        artist.setName(json.optString("name", ""));
        artist.setImageUrlSquare100(json.optString("imageUrlSquare100"));
        artist.setImageUrlSquare250(json.optString("imageUrlSquare250"));
        artist.setImageUrlTop917(json.optString("imageUrlTop917"));
    }

    public Artist getArtist() {
        return artist;
    }
}
