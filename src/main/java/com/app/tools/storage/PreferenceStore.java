/*
 * Keeps one typed value under one key of a private SharedPreferences file, stored as Gson JSON
 * encrypted by StringCipher. The constructor loads and decrypts the stored entry once and caches
 * it, so get only returns the cached value. set updates the cache and then writes, and clear drops
 * both. A stored entry that fails to decrypt or to deserialize is removed, leaving the value null.
 */
package com.app.tools.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.Logger;
import com.app.tools.crypto.StringCipher;
import com.google.gson.Gson;

/**
 * Stores a value of given type as encrypted JSON string in a shared preferences by method {@link PreferenceStore#set(Object)}.
 * Retrieves a value from shared preferences and decrypts it by method {@link PreferenceStore#get()}
 */
public class PreferenceStore<T> {

    private static final String TAG = PreferenceStore.class.getSimpleName();

    private final SharedPreferences prefs;
    private final String key;
    private final Gson serializer;
    private final Class<T> valueType;

    private StringCipher cipher;
    private T value;

    public PreferenceStore(final Context context, StringCipher cipher, String prefsFilename, String key, Class<T> valueType, Gson serializer) {
        prefs = context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE);
        this.cipher = cipher;
        this.key = key;
        this.serializer = serializer;
        this.valueType = valueType;
        // The preference read, decryption and parsing all run on the constructing thread.
        load();
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // The cache changes even when encryption returns null and nothing is written, so get then
        // differs from storage until a later set succeeds.
        this.value = value;
        String valueFormat = serializer.toJson(value);
        String cookie = cipher.encrypt(valueFormat);
        if (cookie != null) {
            // apply writes to disk asynchronously.
            prefs.edit().putString(key, cookie).apply();
        }
    }

    public void clear() {
        prefs.edit().remove(key).apply();
        value = null;
    }

    private void load() {
        String encryptedValue = prefs.getString(key, null);
        T deserializedValue;
        if (encryptedValue != null) {
            String decryptedValue = cipher.decrypt(encryptedValue);
            if (decryptedValue == null) {
                Logger.logDebug(TAG, "decryption error of value " + encryptedValue);
                clear();
            } else {
                try {
                    deserializedValue = serializer.fromJson(decryptedValue, valueType);
                    value = deserializedValue;
                } catch (Exception e) {
                    Logger.logExceptionForTagWithMessage(TAG, "deserialization error", e);
                    clear();
                }
            }
        } else {
            value = null;
        }
    }
}
