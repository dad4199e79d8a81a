/*
 * Process-wide preference-backed store for one PersonInfoCacheEntry, given the app's StringCipher
 * and a Gson instance; PersonInfoDeserializer reads the nested PersonInfo back, and serializeNulls
 * writes a null avatar as an explicit JSON null.
 */
package com.app.authorization.personinfo.storage;

import android.content.Context;

import com.google.gson.GsonBuilder;

import com.app.App;
import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.model.PersonInfoCacheEntry;
import com.app.tools.crypto.StringCipher;
import com.app.tools.storage.PreferenceStore;

/**
 * Хранилище данных о пользователе
 */
public class PersonInfoStorage extends PreferenceStore<PersonInfoCacheEntry> {

    private static volatile PersonInfoStorage instance;

    public static PersonInfoStorage getInstance(Context context) {
        // Double-checked locking on a volatile field; only the first caller's context is used, and
        // contexts from later calls are ignored.
        if (instance == null) {
            synchronized (PersonInfoStorage.class) {
                if (instance == null) {
                    instance = new PersonInfoStorage(context, App.instance.getEncryptor());
                }
            }
        }
        return instance;
    }

    private PersonInfoStorage(Context context, StringCipher cipher) {
        super(context, cipher, "com.rumuz.app.person_info_preferences", "person_info_key", PersonInfoCacheEntry.class, new GsonBuilder().registerTypeAdapter(PersonInfo.class, new PersonInfoDeserializer()).serializeNulls().create());
    }
}
