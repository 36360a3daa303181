/*
 * Logs at three levels under one shared tag; a null message is logged as the text "null".
 */
package com.work.util;

import android.util.Log;

public class SLog {
    private static final String TAG = "SLog";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
