/*
 * Contract for opening a writable handle of type T on a target of type E; open declares failures
 * both for a missing target and for cryptographic setup errors.
 */
package com.app.services.downloader.core;

import java.io.FileNotFoundException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public interface DocumentWriter<T, E> {

    T open(E file) throws FileNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException;
    
}
