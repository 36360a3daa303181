/*
 * Exit animation: the view moves 250 dp (250 × density pixels) down while fading to transparent.
 */
package com.solriria.driver.dialog;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * 向下滑出
 */
public class SlideBottomExit extends BaseAnimatorSet {

    @Override
    protected ViewPropertyAnimator setAnimation(View view) {
        return view.animate().translationY(250 * view.getResources().getDisplayMetrics().density).alpha(0);
    }
}
