/*
 * Chooses the AES mode from the file-type parameter: a parameter that FileTypeUtils.isZaes accepts
 * gets CFB, and every other parameter gets CBC. Encryption and decryption choose the same way. Key
 * and IV come from the shared CipherHelper, so both directions use matching settings for the same
 * parameter.
 */
package com.app.tools.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import com.app.tools.FileTypeUtils;

public class StringCipherFactory implements CipherFactory<String, String> {
    private final CipherHelper helper;

    public StringCipherFactory(CipherHelper helper) {
        this.helper = helper;
    }

    @Override
    public Cipher createEncryptCipher(String param) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, InvalidKeyException {
        if(FileTypeUtils.isZaes(param)) {
            return helper.createAesCfbEncryptCipher();
        } else {
            return helper.createAesCbcEncryptCipher();
        }
    }

    @Override
    public Cipher createDecryptCipher(String param) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, InvalidKeyException {
        if(FileTypeUtils.isZaes(param)) {
            return helper.createAesCfbDecryptCipher();
        } else {
            return helper.createAesCbcDecryptCipher();
        }
    }
}
