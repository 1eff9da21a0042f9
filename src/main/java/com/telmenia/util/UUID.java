package com.telmenia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Device ids for the game.
 */
public class UUID {
    private static final String PREFS_NAME = "telmenia_uuid";
    private static final String KEY_UUID = "uuid";

    public static String getUUID(Context context) {
        return getUUID(context, PREFS_NAME, KEY_UUID);
    }

    /**
     * A random id, made on the first call for this key and kept in these SharedPreferences, so
     * every later call (and later launch) gives the same one.
     */
    public static String getUUID(Context context, String prefsName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String uuid = preferences.getString(key, null);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            preferences.edit().putString(key, uuid).apply();
        }
        return uuid;
    }

    /**
     * The device's ANDROID_ID, null when it has none.
     */
    public static String getIDFA(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
