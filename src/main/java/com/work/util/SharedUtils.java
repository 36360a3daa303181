/*
 * Wraps one private preferences file, named after the package, behind static helpers.
 */
package com.work.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store; {@link #init(Context)} runs once when the application starts.
 */
public class SharedUtils {
    /**
     * Stays null until init runs; every other method dereferences it and throws before then.
     */
    private static SharedPreferences mShared;

    public static void init(Context context) {
        mShared = context.getApplicationContext().getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = mShared.edit();
        // Only Booleans keep their type; numbers and other objects are stored as their toString
        // text, so 5 becomes "5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value writes null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static String getString(String key) {
        return mShared.getString(key, null);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mShared.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return mShared.getInt(key, defValue);
    }

    public static void removeData(String key) {
        mShared.edit().remove(key).apply();
    }
}
