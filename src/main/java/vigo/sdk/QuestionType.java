/*
 * Names the four question kinds and maps each one to and from the short string used in stored
 * JSON.
 */
package vigo.sdk;

import java.security.InvalidParameterException;

public enum QuestionType {
    RATE, COMMENT, SELECT, SELECT_SINGLE;

    String toWireName() {
        switch(this) {
            case SELECT_SINGLE:
                return "single";
            case SELECT:
                return "multi";
            case RATE:
                return "rate";
            case COMMENT:
                return "comment";
            // Cannot be reached while every constant has a case. A new constant needs its own
            // branch here and in fromWireName.
            default:
                throw new RuntimeException("Question Type doesnt work");
        }
    }

    static QuestionType fromWireName(String wireName) {
        switch(wireName) {
            case "rate":
                return RATE;
            case "comment":
                return COMMENT;
            case "single":
                return SELECT_SINGLE;
            case "multi":
                return SELECT;
            default:
                // Matching is case-sensitive, and a null name throws NullPointerException from the
                // string switch.
                throw new InvalidParameterException("Question type not allowed :" + wireName);
        }
    }
}
