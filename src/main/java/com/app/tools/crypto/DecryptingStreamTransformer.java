/*
 * Wraps an input stream so it is decrypted as it is read, but only when FileTypeUtils.isZnf2OrZaes
 * accepts the parameter; otherwise the stream is returned unchanged. The cipher comes from the
 * injected factory, which gets the same parameter.
 */
package com.app.tools.crypto;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;

import com.app.tools.FileTypeUtils;

public class DecryptingStreamTransformer implements StreamTransformer<InputStream, String> {
    private final DecryptCipherFactory<String> decryptor;

    public DecryptingStreamTransformer(DecryptCipherFactory<String> decryptor) {
        this.decryptor = decryptor;
    }

    @Override
    public InputStream transformStream(InputStream is, String param) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException {
        return FileTypeUtils.isZnf2OrZaes(param)
               ? new CipherInputStream(is, decryptor.createDecryptCipher(param))
               : is;
    }
}
