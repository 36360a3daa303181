/*
 * EditText that puts a clear icon in the end compound-drawable slot while it has focus and text,
 * and clears the text when a touch lifts over that slot. Text changes and focus changes both rerun
 * updateClearIcon, which keeps the start, top and bottom drawables already set. setShake starts or
 * stops a short horizontal shake.
 */
package com.solriria.driver.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * 输入框：有焦点且有文字时右侧显示清除按钮，点它清空
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 1.5 times the text size, for example 24 px for 16 px text. It needs explicit
        // bounds, because setCompoundDrawablesRelative draws each drawable with the bounds it
        // already has.
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Replaces any focus listener set before; a listener set on this view later would stop the
        // icon from updating on focus changes.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        // Runs once at construction so the icon matches the starting text and focus.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = hasFocus() && !TextUtils.isEmpty(getText()) ? mClearDrawable : null;
        // The relative form puts the icon on the end side and passes the other three slots back
        // unchanged.
        setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts when x lies past the width minus the total end padding, which includes the
        // icon. For example, width 300 and end padding 40 means x above 260. Returning true keeps
        // the cursor from moving.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() > getWidth() - getTotalPaddingEnd()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 抖动一下（提示输入有误）
     */
    public void setShake(boolean shake) {
        if (shake) {
            // Moves 10 px to the right and back. CycleInterpolator(5) repeats that five times
            // within the 500 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
            animation.setInterpolator(new CycleInterpolator(5));
            animation.setDuration(500);
            startAnimation(animation);
        } else {
            clearAnimation();
        }
    }
}
