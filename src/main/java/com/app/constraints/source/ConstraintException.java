/*
 * Checked exception whose message is a short key such as no_internet_connection or
 * connection_problem.
 */
package com.app.constraints.source;

public class ConstraintException extends Exception {

    public ConstraintException(final String message) {
        super(message);
    }
}
