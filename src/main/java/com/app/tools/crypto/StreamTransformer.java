/*
 * Wraps a stream in another of the same type according to a parameter; the crypto exceptions come
 * from building a cipher.
 */
package com.app.tools.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public interface StreamTransformer<T, E> {
    T transformStream(T stream, E param) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException;
}
