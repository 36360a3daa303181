/*
 * A subclass defines an animation by setting a view's start state and returning its
 * ViewPropertyAnimator; playOn applies the duration, attaches the end action and starts the
 * animation.
 */
package com.solriria.driver.dialog;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * 对话框进出场动画
 */
public abstract class BaseAnimatorSet {
    /**
     * Milliseconds; 500 unless a subclass changes it.
     */
    protected long duration = 500;

    /**
     * 给 view 设好起始状态，返回到终止状态的动画
     */
    protected abstract ViewPropertyAnimator setAnimation(View view);

    public void playOn(View view, Runnable onEnd) {
        ViewPropertyAnimator animator = setAnimation(view).setDuration(duration);
        if (onEnd != null) {
            animator.withEndAction(onEnd);
        }
        animator.start();
    }
}
