// Stand-in for QuickSideBar (com.bigkoo.quicksidebar, not served): the bubble that shows the letter touched.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A round bubble with the letter, moved to the height of the letter touched on the bar beside it. */
public class QuickSideBarTipsView extends FrameLayout {

    private final TextView mBubble;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs go only to FrameLayout, so the bubble's colour and size stay fixed, while the library
     * reads them from its sidebar XML attributes.
     */
    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.parseColor("#99000000"));
        mBubble = new TextView(context);
        mBubble.setBackground(round);
        mBubble.setGravity(Gravity.CENTER);
        mBubble.setTextColor(Color.WHITE);
        mBubble.setTextSize(24);
        mBubble.setTypeface(Typeface.DEFAULT_BOLD);
        int size = (int) (56 * dp);
        addView(mBubble, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows the letter, its bubble centred at y (from this view's top, as the bar reports it). */
    public void setText(String text, int position, float y) {
        mBubble.setText(text);
        float top = y - mBubble.getLayoutParams().height / 2f;
        mBubble.setTranslationY(Math.max(0, Math.min(top, getHeight() - mBubble.getLayoutParams().height)));
    }
}
