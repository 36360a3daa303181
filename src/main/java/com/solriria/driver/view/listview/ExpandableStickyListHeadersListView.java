/*
 * Adds no behaviour: it extends this package's StickyListHeadersListView, which already extends
 * the library's expandable list, and only forwards the three standard view constructors.
 */
package com.solriria.driver.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可展开、收起分组（expand、collapse、isHeaderCollapsed）的悬停标题列表
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
