/*
 * Holds the chat URL that Gson reads from the "chatUrl" key; it stays null when the key is absent.
 */
package com.app.liveset.feed.model;

public class ChatUrlResponse {

    @com.google.gson.annotations.SerializedName("chatUrl")
    private String chatUrl;

    public String getChatUrl() {
        return chatUrl;
    }
}
