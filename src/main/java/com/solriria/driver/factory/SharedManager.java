/*
 * Static wrapper around one private SharedPreferences file named shared_manager. init must run
 * before the other methods, which otherwise hit a null sPreferences. Writes use apply, so they
 * return before the data reaches disk.
 */
package com.solriria.driver.factory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧版本地存储（SharedPreferences），应用启动时 init
 */
public final class SharedManager {

    private static SharedPreferences sPreferences;

    private SharedManager() {
    }

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("shared_manager", Context.MODE_PRIVATE);
    }

    /**
     * 取值，没有时为 null
     */
    public static Object getData(String key) {
        // Reads through getAll, so the value comes back with whatever type it was stored as;
        // putData only ever stores strings.
        return sPreferences.getAll().get(key);
    }

    public static void putData(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static void removeData(String key) {
        sPreferences.edit().remove(key).apply();
    }
}
