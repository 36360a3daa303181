/*
 * Shows one tip bar over the top of an activity's content view and removes it again; the same
 * TextView is built once and reused. The event code is a plain value kept for the caller.
 */
package com.solriria.driver.factory;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solriria.driver.util.SysUtil;

/**
 * A tip bar floating over the top of a screen's content (e.g. "当前网络不可用"), with the event
 * code of the request it was raised for.
 */
public class FloatTipsManager {
    private final Activity mActivity;
    private TextView mTips;
    private int mEventCode;

    public FloatTipsManager(Activity activity) {
        mActivity = activity;
    }

    public void showTips(String tips) {
        // Built on first use only; later calls just change the text.
        if (mTips == null) {
            mTips = new TextView(mActivity);
            mTips.setBackgroundColor(0xCC333333);
            mTips.setTextColor(Color.WHITE);
            mTips.setGravity(Gravity.CENTER);
            int padding = SysUtil.dipToPixel(mActivity, 8);
            mTips.setPadding(padding, padding, padding, padding);
        }
        mTips.setText(tips);
        // Added only when not already attached, so repeated calls never stack bars.
        if (mTips.getParent() == null) {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            // The content frame is a FrameLayout, so TOP gravity pins the bar at the top, drawn
            // over the screen's own views since it is added last.
            content.addView(mTips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void removeTips() {
        // Does nothing when the bar was never shown or is already removed; showTips can add it
        // back.
        if (mTips != null && mTips.getParent() != null) {
            ((ViewGroup) mTips.getParent()).removeView(mTips);
        }
    }

    public int getEventCode() {
        return mEventCode;
    }

    public void setEventCode(int eventCode) {
        mEventCode = eventCode;
    }
}
