/*
 * Gives screen width and height, passed straight through from SysUtil under these names.
 */
package com.work.util;

import android.content.Context;

import com.solriria.driver.util.SysUtil;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return SysUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return SysUtil.getScreenHeight(context);
    }
}
