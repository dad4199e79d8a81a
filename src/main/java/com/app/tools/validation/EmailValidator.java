/*
 * Rejects text that Tools.isEmptyText reports as empty, then requires a full regex match. The
 * match needs dot-separated runs of word characters, listed letter ranges and symbols, then "@",
 * dot-terminated domain labels and a 2 to 6 letter final label.
 */
package com.app.tools.validation;

import com.app.Tools;

import java.util.regex.Pattern;

public class EmailValidator {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "(^[\\w\u0430-\u044f\u0410-\u042f\u0451\u0401!#$%&’*+/=?`{|}~^-]+(?:\\.[\\w\u0430-\u044f\u0410-\u042f\u0451\u0401!#$%&’*+/=?`{|}~^-]+)*)@((?:[a-zA-Z0-9\u0430-\u044f\u0410-\u042f\u0451\u0401-]+\\.)+[a-zA-Z\u0430-\u044f\u0410-\u042f\u0451\u0401]{2,6}$)");

    public boolean isValid(String email) {
        return !Tools.isEmptyText(email) && EMAIL_PATTERN.matcher(email)
                .matches();
    }
}
