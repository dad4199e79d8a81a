/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding and returns Base64 text, and reverses
 * that. The key is derived once, in the constructor, from an identifier. Any failure is logged and
 * yields null instead of an exception.
 */
package com.app.tools.crypto;

import android.util.Base64;

import com.app.Logger;
import com.app.api.ClientIdHasher;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher implements StringCipher {

    private final static String TAG = AesStringCipher.class.getSimpleName();

    private final SecretKeySpec key;

    public AesStringCipher(String identifier) {

        key = createKey(identifier);

    }

    @Override
    public String encrypt(String str) {

        try {

            // Empty input yields null rather than an encrypted empty string. Null input throws
            // inside the try and also yields null.
            if(str.isEmpty()) {
                return null;
            }

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key);

            String encoded = Base64.encodeToString(
                    cipher.doFinal(str.getBytes("utf-8")),
                    Base64.DEFAULT
            );

            return encoded;

        } catch (Exception e) {
            Logger.logExceptionWithMessage(TAG, "encryption error", e);
        }

        return null;
    }

    @Override
    public String decrypt(String encoded) {

        try {

            byte[] encodedBinary = Base64.decode(
                    encoded.getBytes(), Base64.DEFAULT
            );

            // PKCS5 output is always a whole number of 16-byte blocks; for example, 3 bytes of
            // text pad to 16 bytes, or 24 Base64 characters. Any other length is rejected before
            // decrypting.
            if(encoded.isEmpty()
                    || encodedBinary.length == 0
                    || encodedBinary.length % 16 != 0) {
                return null;
            }

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] bytes = cipher.doFinal(encodedBinary);

            return new String(bytes);

        } catch (Exception e) {
            Logger.logExceptionWithMessage(TAG, "decryption error", e);
        }

        return null;
    }


    private SecretKeySpec createKey(String identifier) {

        try {

            // The concatenation turns a null identifier into the text "null".
            final String stringForEncode = ClientIdHasher.hash("" + identifier);

            byte[] bytes = stringForEncode.getBytes("utf-8");

            // copyOf cuts the hash's UTF-8 bytes to 16, or pads a shorter array with zero bytes,
            // giving a 128-bit AES key.
            return new SecretKeySpec(Arrays.copyOf(bytes, 16), "AES");

        } catch (UnsupportedEncodingException e) {

            Logger.logExceptionWithMessage(TAG, "unsupported charset exception" , e);

            throw new RuntimeException("unsupported charset for key get bytes");
        }
    }
}
