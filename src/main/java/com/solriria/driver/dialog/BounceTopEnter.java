/*
 * Enter animation for a dialog view. It starts 250 dp above its place and fully transparent, then
 * slides down and fades in, overshooting slightly before it settles.
 */
package com.solriria.driver.dialog;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

/**
 * 从上方弹入
 */
public class BounceTopEnter extends BaseAnimatorSet {

    @Override
    protected ViewPropertyAnimator setAnimation(View view) {
        view.setTranslationY(-250 * view.getResources().getDisplayMetrics().density);
        view.setAlpha(0);
        return view.animate().translationY(0).alpha(1).setInterpolator(new OvershootInterpolator());
    }
}
