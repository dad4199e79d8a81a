/*
 * Checked exception carrying an integer code that the sync presenter maps to screen states.
 */
package com.app.billing.purchase;

public class BillingException extends Exception {

    private int code;

    public BillingException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
