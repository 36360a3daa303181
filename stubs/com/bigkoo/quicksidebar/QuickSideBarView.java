// Stand-in for QuickSideBar (com.bigkoo.quicksidebar, not served): a letter index bar.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

/** The letters A-Z and # drawn one under the other; the one under the finger is reported and marked. */
public class QuickSideBarView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnQuickSideBarTouchListener mListener;
    private int mChoose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No sidebar attributes are read and the letters are fixed, while the library takes colours,
     * text size and item height from XML and the letters from setLetters.
     */
    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    /**
     * Here the letters share the whole padded height, whereas the library gives each letter a
     * fixed item height.
     */
    private float itemHeight() {
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float item = itemHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#2da0f0") : Color.GRAY);
            mPaint.setFakeBoldText(i == mChoose);
            float y = getPaddingTop() + item * i + (item - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float item = itemHeight();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            invalidate();
            if (mListener != null) {
                mListener.onLetterTouching(false);
            }
            return true;
        }
        if (item <= 0) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onLetterTouching(true);
        }
        int index = (int) ((event.getY() - getPaddingTop()) / item);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != mChoose) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onLetterChanged(LETTERS[index], index, getPaddingTop() + item * index + item / 2);
            }
        }
        return true;
    }
}
