/*
 * Wraps an output stream so bytes are encrypted as they are written, but only when
 * FileTypeUtils.isZnf2OrZaes accepts the parameter; otherwise the stream is returned unchanged.
 * CipherOutputStream writes the final cipher block only when the wrapper is closed, so callers
 * must close it.
 */
package com.app.tools.crypto;

import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

import com.app.tools.FileTypeUtils;

@SuppressWarnings("WeakerAccess")
public class EncryptingStreamTransformer implements StreamTransformer<OutputStream, String> {
    private final EncryptCipherFactory<String> encryptor;

    public EncryptingStreamTransformer(EncryptCipherFactory<String> encryptor) {
        this.encryptor = encryptor;
    }

    @Override
    public OutputStream transformStream(OutputStream os, String param) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        return FileTypeUtils.isZnf2OrZaes(param)
               ? new CipherOutputStream(os, encryptor.createEncryptCipher(param))
               : os;
    }
}
