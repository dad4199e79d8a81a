package com.app.tools;

import com.app.model.PurchaseSubscribe;

/**
 * The store subscription last seen on this device, for support messages; null while there is none.
 */
public class PurchaseHolder {

    public static volatile PurchaseSubscribe purchaseInfo;
}
