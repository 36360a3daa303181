/*
 * Makes the MaterialEditText clear button show and respond to clicks while there is text, even
 * without focus, by reporting focus to the parent class. Callers can turn this off to get the
 * focused-only behaviour back.
 */
package com.solriria.driver.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * MaterialEditText 的清除按钮默认总是显示（有文字时），不只在有焦点时：不能获得焦点、点开选择框的
 * 字段也能清空；setAlwaysCleanBtn(false) 回到有焦点时才显示。
 */
public class MaterialEditTextClear extends MaterialEditText {

    /**
     * Defaults to on, so a field that can't take focus can still be cleared right after
     * construction.
     */
    private boolean mAlwaysCleanBtn = true;

    public MaterialEditTextClear(Context context) {
        super(context);
        setShowClearButton(true);
    }

    public MaterialEditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowClearButton(true);
    }

    public MaterialEditTextClear(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setShowClearButton(true);
    }

    public void setAlwaysCleanBtn(boolean alwaysCleanBtn) {
        mAlwaysCleanBtn = alwaysCleanBtn;
        invalidate();
    }

    /**
     * MaterialEditText 只在有焦点时画清除按钮、响应它的点击
     */
    @Override
    public boolean hasFocus() {
        // Reports focus when the flag and the clear-button option are both on, and real focus
        // otherwise. Every caller of hasFocus sees this answer, not just the drawing code.
        return super.hasFocus() || mAlwaysCleanBtn && isShowClearButton();
    }
}
