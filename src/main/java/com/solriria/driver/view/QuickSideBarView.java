/*
 * Draws 27 index letters stacked evenly over the padded height and maps touches to them.
 * onTouchEvent turns the finger's y into a clamped index through itemHeight and stores it with
 * setChoose, which repaints. It reports the letter, index and slot centre only when the index
 * changes, and reports the start and end of touching. setTitleLetter moves the highlight from
 * outside without calling the listener. onSizeChanged reports pure height changes as the keyboard
 * opening or closing.
 */
package com.solriria.driver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * 竖排的字母索引条：手指下的字母回调给监听者并高亮；高度变化（软键盘弹出或收起）也回调
 */
public class QuickSideBarView extends View {

    /**
     * Fixed order A to Z then "#". Indexes used for drawing, touch and setTitleLetter all refer to
     * this list.
     */
    private static final List<String> LETTERS = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnQuickSideBarTouchListener mListener;
    /**
     * -1 means no highlight. indexOf gives -1 for a letter not in the list, so setTitleLetter with
     * an unknown letter clears the highlight.
     */
    private int mChoose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    /**
     * 高亮第 choose 个字母
     */
    public void setChoose(int choose) {
        mChoose = choose;
        invalidate();
    }

    /**
     * 高亮给定的字母（列表当前吸顶的分组）
     */
    public void setTitleLetter(String letter) {
        setChoose(LETTERS.indexOf(letter));
    }

    private int itemHeight() {
        // Integer division leaves the remainder unused at the bottom: a content height of 550
        // gives 20 px per letter and 10 px spare.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / LETTERS.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int item = itemHeight();
        for (int i = 0; i < LETTERS.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#2da0f0") : Color.GRAY);
            // Centres the glyph in its slot. With ascent -11, descent 3 and a 20 px slot, the
            // baseline is (20 + 11 - 3) / 2 = 14 px below the slot top.
            float y = getPaddingTop() + item * i + (item - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mListener != null) {
                mListener.onLetterTouching(false);
            }
            return true;
        }
        int item = itemHeight();
        // Before layout the height is 0 and the division below would throw. Touches are consumed
        // and ignored until a height exists.
        if (item <= 0) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onLetterTouching(true);
        }
        // With 20 px slots and no top padding, y = 45 gives index 2 ("C"). Touches above the first
        // letter or below the last are clamped to "A" or "#".
        int index = Math.max(0, Math.min(LETTERS.size() - 1, (int) (event.getY() - getPaddingTop()) / item));
        if (index != mChoose) {
            setChoose(index);
            if (mListener != null) {
                // The last argument is the y of the slot centre, for example 20 * 2 + 10 = 50 for
                // "C".
                mListener.onLetterChanged(LETTERS.get(index), index, getPaddingTop() + item * index + item / 2);
            }
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度不变而高度变了：软键盘弹出（变矮）或收起
        if (oldh != 0 && w == oldw && h != oldh && mListener != null) {
            mListener.onKeyBoardChange(h < oldh);
        }
    }
}
