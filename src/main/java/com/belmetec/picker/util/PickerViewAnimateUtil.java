package com.belmetec.picker.util;

import android.view.Gravity;

import com.belmetec.picker.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     *
     * @param gravity         -  the gravity of the picker; only Gravity.BOTTOM has animations
     * @param isInAnimation   -  if true, returns the "in" animation resource identifier. If false returns "out" resource id.
     * @return - resource id of the animation resource, or -1 if none
     */
    public static int getAnimationResource( int gravity, boolean isInAnimation) {

        // Matches Gravity.BOTTOM exactly; combined values such as BOTTOM|CENTER_HORIZONTAL fall
        // through to INVALID.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        // Callers must check for -1 before using the result as an animation resource.
        return INVALID;
    }
}
