/*
 * Reason of kind 1 holding only a message string, set once at construction.
 */
package com.app.liveset.proposal.node.permission.reason;

public class MessageReason implements ReasonKind {

    private String message;

    public MessageReason(String message) {
        this.message = message;
    }

    @Override
    public int kind() {
        return 1;
    }

}
