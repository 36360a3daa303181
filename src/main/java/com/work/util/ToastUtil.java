/*
 * Every level ends in the same plain Toast; the methods differ only by name and by taking a string
 * resource or text. Duration is LENGTH_SHORT except in the overloads that take one.
 */
package com.work.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast per message; the level names what the message is about.
 */
public class ToastUtil {

    public static void error(Context context, int resId) {
        // context.getString throws Resources.NotFoundException for an unknown id.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void error(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * duration goes to Toast as given, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void error(Context context, CharSequence message, int duration) {
        show(context, message, duration);
    }

    public static void info(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void info(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void info(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void normal(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void success(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void success(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void warning(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void warning(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Each call makes a new Toast and does not cancel an earlier one, so quick calls queue and
     * show one after another.
     */
    private static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
