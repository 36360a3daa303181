/*
 * Converts dp to px by passing straight through to SysUtil.dipToPixel.
 */
package com.work.util;

import android.content.Context;

import com.solriria.driver.util.SysUtil;

public class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        return SysUtil.dipToPixel(context, dpValue);
    }
}
