/*
 * Custom view that owns a MaterialMenuDrawable, draws it into its padded area on each frame and
 * passes state changes on to it.
 */
package com.pelrono.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示 {@link MaterialMenuDrawable} 图标的按钮（标题栏返回、关闭、列表选中标记）
 */
public class MaterialMenuView extends View {

    private final MaterialMenuDrawable mDrawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 线条颜色取布局的 android:textColor，默认深灰
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        int color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        // The stroke is 2 dp, for example 6 px at density 3.
        mDrawable = new MaterialMenuDrawable(color, 2 * getResources().getDisplayMetrics().density);
        // The view is the drawable's callback, so invalidateSelf redraws it; for that to work,
        // verifyDrawable must accept the drawable.
        mDrawable.setCallback(this);
        // Clickable, so it takes touches and its click listeners fire.
        setClickable(true);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        mDrawable.setIconState(state);
    }

    /**
     * 显示或隐藏图标，位置保留
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are set on every frame from the current size, so changes to padding or size need
        // no other handling.
        mDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mDrawable.draw(canvas);
    }
}
