/*
 * Event carrying a plain text string, identified by kind code 4.
 */
package com.app.liveset.event;

public class TextEvent implements Event {
    private String text;

    public TextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getKind() {
        return 4;
    }
}
