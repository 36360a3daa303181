/*
 * Draws a span's text over a rounded rectangle in its own background and text colours, reserving
 * extra width so that neighbouring spans stay apart.
 */
package com.solriria.driver.factory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackGroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;

    public RoundBackGroundColorSpan (int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize (Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves the text width plus 60, while the drawn box is the text plus 40 with the text
        // 20 in. Text 100 wide takes 160, leaving a gap of 20 after the box.
        return (int) paint.measureText(text, start, end) + 60;
    }

    @Override
    public void draw (Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();

        paint.setColor(bgColor);
        RectF rect = new RectF(x, top + 1, x + (int) paint.measureText(text, start, end) + 40, bottom - 1);
        canvas.drawRoundRect(rect, 15, 15, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);

        // Restores the shared paint's colour for any text drawn after this span.
        paint.setColor(color);

    }
}
