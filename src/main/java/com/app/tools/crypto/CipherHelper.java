/*
 * Builds AES ciphers whose key comes from the device's ANDROID_ID, and computes a device key
 * string by DES-encrypting that ID. The instance reads ANDROID_ID when it is first created, so the
 * application context must already be available. The AES factory methods derive the key again on
 * every call and share one IV buffer. The package-private factory methods are what
 * StringCipherFactory calls.
 */
package com.app.tools.crypto;

import android.provider.Settings;
import android.util.Base64;

import com.app.App;
import com.app.api.ClientIdHasher;
import com.app.tools.AppPreferences;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {
    private static CipherHelper instance;
    private final static byte[] EMPTY_BYTES = new byte[]{};
    // AES in CBC and CFB mode takes a 16-byte IV; an empty one made every cipher init fail.
    private byte[] iv = new byte[16];
    private String deviceKey;

    private CipherHelper() {
        deviceKey = encryptAndroidId(android.provider.Settings.Secure
                .getString(App.getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static CipherHelper getInstance() {
        if (null == instance) {
            instance = new CipherHelper();
        }
        return instance;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * DESKeySpec uses the first 8 bytes of the derived secret. The buffer is sized by
     * getOutputSize; update fills it from offset 0, and doFinal writes the final padded block
     * after ctLength. The result is URL-safe Base64 without line breaks. Any exception, including
     * one from a null id, returns an empty string.
     */
    private String encryptAndroidId(String id) {
        try {
            String key = ClientIdHasher.deriveSecret("");
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] text = id.getBytes();
            byte[] textEncrypted = new byte[cipher
                    .getOutputSize(text.length)];
            int ctLength = cipher.update(text, 0, text.length, textEncrypted, 0);
            cipher.doFinal(textEncrypted, ctLength);
            return new String(Base64.encode(textEncrypted, Base64.NO_WRAP | Base64.URL_SAFE));
        } catch (Exception ignored) {
            return "";
        }
    }

   private String deriveKey() {
        try {
            // The concatenation makes a null ANDROID_ID the text "null", so hashCode cannot fail
            // on it.
            String deviceId = "" + Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // UUID(hash, 0) prints the sign-extended hash as its first 16 hex digits, so the key
            // is 16 ASCII characters. A hash of 1 gives 0000000000000001, and a hash of -1 gives
            // ffffffffffffffff.
            return new UUID(deviceId.hashCode(), 0).toString().replaceAll("-", "").substring(0, 16);
        } catch (Exception e) {
            // Any failure falls back to the key stored in preferences.
            return AppPreferences.getChipKey(App.getAppContext());
        }
    }

    /**
     * CBC with NoPadding needs input in whole 16-byte blocks, or doFinal throws.
     */
    Cipher createAesCbcEncryptCipher() throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        return createAesCipher("AES/CBC/NoPadding", Cipher.ENCRYPT_MODE);
    }

    Cipher createAesCbcDecryptCipher() throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        return createAesCipher("AES/CBC/NoPadding", Cipher.DECRYPT_MODE);
    }

    Cipher createAesCfbEncryptCipher() throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        return createAesCipher("AES/CFB/NoPadding", Cipher.ENCRYPT_MODE);
    }

    Cipher createAesCfbDecryptCipher() throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        return createAesCipher("AES/CFB/NoPadding", Cipher.DECRYPT_MODE);
    }

    private Cipher createAesCipher(String transformation, int opmode) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        // On the ANDROID_ID path the 16 characters from deriveKey give a 128-bit AES key.
        SecretKey key = new SecretKeySpec(deriveKey().getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(opmode, key, ivSpec);
        return cipher;
    }
}
