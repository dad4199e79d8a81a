/*
 * Checked exception carrying only an integer code, fixed at construction and read by getCode.
 */
package com.app.authorization.personinfo.model2;

public class PersonInfoException extends Exception {

    private final int code;

    public PersonInfoException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
