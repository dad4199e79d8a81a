package com.app.billing.purchase;

/**
 * A store purchase that did not go through; the code is the store's answer (cancelled by the user,
 * billing unavailable, item unavailable...).
 */
public class PurchaseException extends Exception {

    private final int code;

    public PurchaseException(int code) {
        super("store answered " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
