package com.solriria.driver.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 点分组标题可收起、展开该组的吸顶列表
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
