/*
 * Builds the string cipher chain: a CipherHelper from its getInstance, a StringCipherFactory
 * wrapping it, and encrypting or decrypting stream transformers wrapping that factory. asReader
 * and asWriter return the same CipherFactory object under its decrypt and encrypt interfaces, so
 * both transformers can rest on one factory.
 */
package com.app.di.providers;

import java.io.InputStream;
import java.io.OutputStream;

import com.app.tools.crypto.CipherFactory;
import com.app.tools.crypto.CipherHelper;
import com.app.tools.crypto.DecryptCipherFactory;
import com.app.tools.crypto.DecryptingStreamTransformer;
import com.app.tools.crypto.EncryptCipherFactory;
import com.app.tools.crypto.EncryptingStreamTransformer;
import com.app.tools.crypto.StreamTransformer;
import com.app.tools.crypto.StringCipherFactory;

public class StorageModule {

    CipherHelper createStorageFactory() {
        // The only method not using new; whether instances are shared is decided by
        // CipherHelper.getInstance.
        return CipherHelper.getInstance();
    }

    CipherFactory<String, String> createStringStorage(CipherHelper cipherHelper) {
        return new StringCipherFactory(cipherHelper);
    }

    StreamTransformer<OutputStream, String> createOutputConverter(
            EncryptCipherFactory<String> cipher) {
        return new EncryptingStreamTransformer(cipher);
    }

    StreamTransformer<InputStream, String> createInputConverter(
            DecryptCipherFactory<String> cipher) {
        return new DecryptingStreamTransformer(cipher);
    }

    DecryptCipherFactory<String> asReader(CipherFactory<String, String> cipher) {
        return cipher;
    }

    EncryptCipherFactory<String> asWriter(CipherFactory<String, String> cipher) {
        return cipher;
    }
}
