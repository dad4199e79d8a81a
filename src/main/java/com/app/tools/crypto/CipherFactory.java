/*
 * Joins the encrypt and decrypt cipher factories into one type.
 */
package com.app.tools.crypto;

public interface CipherFactory<T, E> extends DecryptCipherFactory<E>, EncryptCipherFactory<T> {
}
