/*
 * Wraps a free-text comment as an Answer: toQueryString yields "&feedback=" plus the UTF-8
 * URL-encoded comment, so "a b" becomes "&feedback=a+b", and there is no numeric value.
 */
package vigo.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class CommentFeedbackResponse extends Answer {
    private final String comment;

    CommentFeedbackResponse(String comment){
        this.comment = comment;
    }

    @Override
    String toQueryString() {
        try {
            return "&feedback=" + URLEncoder.encode(comment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log2.errorWithThrowable("CommentFeedbackResponse",
                    "Failed to encode the comment", e);
        }
        return "";
    }

    /**
     * Null keeps FeedbackActivity.onSend from applying its rating threshold to comments.
     */
    @Override
    Integer getNumericValue() {
        return null;
    }
}
