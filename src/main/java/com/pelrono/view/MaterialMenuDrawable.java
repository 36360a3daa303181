/*
 * Draws one of four line icons with a single round-capped stroke paint. setIconState picks the
 * icon and asks the host to redraw, and draw lays the lines out inside the current bounds.
 */
package com.pelrono.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 菜单、返回、关闭、选中四种线条图标，按 {@link IconState} 绘制
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconState mIconState = IconState.BURGER;

    public MaterialMenuDrawable(int color, float strokeWidth) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
    }

    public void setIconState(IconState state) {
        mIconState = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // 图标画在居中的正方形里，四周留出 1/4
        float size = Math.min(b.width(), b.height()) / 2f;
        // For bounds from 0,0 to 100,80, size is 40, so l=30, t=20, r=70, m=40 and bottom=60.
        float l = b.exactCenterX() - size / 2, t = b.exactCenterY() - size / 2;
        float r = l + size, m = t + size / 2, bottom = t + size;
        switch (mIconState) {
            case BURGER:
                canvas.drawLine(l, t, r, t, mPaint);
                canvas.drawLine(l, m, r, m, mPaint);
                canvas.drawLine(l, bottom, r, bottom, mPaint);
                break;
            case ARROW:
                // Arrow: a shaft across the middle, plus two heads running from its left end to
                // mid-width at the top and at the bottom.
                canvas.drawLine(l, m, r, m, mPaint);
                canvas.drawLine(l, m, l + size / 2, t, mPaint);
                canvas.drawLine(l, m, l + size / 2, bottom, mPaint);
                break;
            case X:
                canvas.drawLine(l, t, r, bottom, mPaint);
                canvas.drawLine(l, bottom, r, t, mPaint);
                break;
            case CHECK:
                // Check: a short stroke down to one third of the width, then a long stroke up to
                // the top-right corner.
                canvas.drawLine(l, m, l + size / 3, bottom, mPaint);
                canvas.drawLine(l + size / 3, bottom, r, t, mPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the lines cover only part of the bounds and the paint can carry
        // alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
