/*
 * Turns a string into encrypted text and back again.
 */
package com.app.tools.crypto;

public interface StringCipher {

    public String encrypt(String str);

    public String decrypt(String str);
}
