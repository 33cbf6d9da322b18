/*
 * Wraps the app's default shared preferences in static typed getters and setters. Every method
 * goes through getPreferences, so a null context throws before any read or write. Getters fall
 * back to the given default when the key is absent. Writes use commit, which saves synchronously
 * on the calling thread.
 */
package com.lanrelio.xlab.reviveshanghai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Useful utils to put and get SharedPreferences key-value pairs.
 */
public class SharedPreferencesUtil {

    public static long getLongPref(Context context, String key, long defValue) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref != null ? sharedPref.getLong(key, defValue) : defValue;
    }

    public static String getStringPref(Context context, String key, String defValue) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref != null ? sharedPref.getString(key, defValue) : defValue;
    }

    public static void clearPreferences(Context context) {
        // Removes every key in the default file, including the start time and first-start flag
        // that WelcomeActivity keeps there. After this, both the welcome and the guide return on
        // the next launch.
        getPreferences(context).edit().clear().commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        SharedPreferences sharedPref = getPreferences(context);
        return sharedPref != null ? sharedPref.getBoolean(key, defValue) : defValue;
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            throw new UnsupportedOperationException("SharedPreferencesUtil must assign context");
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences sharedPref = getPreferences(context);
        if (sharedPref != null) {
            // Each put opens its own editor and commits a single key.
            sharedPref.edit().putString(key, value).commit();
        }
    }
    public static void putBooleanPref(Context context, String key,
                                      boolean value) {
        SharedPreferences sharedPref = getPreferences(context);
        if (sharedPref != null) {
            sharedPref.edit().putBoolean(key, value).commit();
        }
    }

}
