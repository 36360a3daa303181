/*
 * Tints an activity's status bar: translucency is cleared, the window is set to draw the system
 * bar background, and then the colour is applied.
 */
package com.solriria.driver.util;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * Tints the status bar of the activity with the given colour.
     */
    public static void compat(Activity activity, int statusColor) {
        // A translucent status bar lets content show through and does not take the colour, so that
        // flag is cleared first.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(statusColor);
    }
}
