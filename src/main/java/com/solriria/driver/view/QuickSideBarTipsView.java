/*
 * Subclasses the quicksidebar library's tips view under this package, keeping its two constructors
 * and adding no behaviour.
 */
package com.solriria.driver.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引条旁显示当前字母的气泡
 */
public class QuickSideBarTipsView extends com.bigkoo.quicksidebar.QuickSideBarTipsView {

    public QuickSideBarTipsView(Context context) {
        super(context);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
