/*
 * Produces a Cipher set up for encryption, chosen by a parameter whose meaning each implementation
 * defines.
 */
package com.app.tools.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public interface EncryptCipherFactory<T> {
    Cipher createEncryptCipher(T param) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, InvalidKeyException;
}
