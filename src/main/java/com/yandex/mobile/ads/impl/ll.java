/*
 * Implements li with an a(Object) that returns false for any argument, and makes one lk and one lm
 * at construction.
 */
package com.yandex.mobile.ads.impl;

final class ll implements li {
    private final lk a = new lk();
    private final lm b = new lm();

    ll() {
    }

    @Override
    public final boolean a(Object obj) {
        return false;
    }
}
