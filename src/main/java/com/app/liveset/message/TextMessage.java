/*
 * Plain text message of type 2, which TrackMessageAdapter writes as a "message" JSON object.
 */
package com.app.liveset.message;

public class TextMessage implements ServiceMessage {
    private String text;

    public TextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getType() {
        return 2;
    }
}
