/*
 * Keeps one random identifier per installation in private SharedPreferences. getIdentifier creates
 * and saves it on first use, and later calls read the same value back.
 */
package net.solnoto.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Хранение сгенерированного uuid.
 */
public class DeviceIdStore {

    public static boolean saveIdentifier(Context context,String value){
        SharedPreferences.Editor pref = getPreferences(context).edit();
        pref.putString("zlogger_identifier", value);
        // commit writes synchronously and returns whether the write succeeded.
        return pref.commit();
    }

    public static String getIdentifier(Context context){
        String id = getPreferences(context).getString("zlogger_identifier", "");
        // A missing or empty stored value makes a fresh UUID, which is saved so the next call
        // finds it.
        if(id.isEmpty()){
            id = UUID.randomUUID().toString();
            saveIdentifier(context,id);
        }
        return id;
    }


    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("stored_setting_for_zlogger",Context.MODE_PRIVATE);
    }
}
