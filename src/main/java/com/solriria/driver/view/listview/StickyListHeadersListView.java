package com.solriria.driver.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 分组标题吸顶的列表（se.emilsjolander stickylistheaders），分组可收起；回调里给出的是本列表
 */
public class StickyListHeadersListView extends ExpandableStickyListHeadersListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
        super.setOnHeaderClickListener(listener == null ? null : (l, header, itemPosition, headerId, currentlySticky) ->
                listener.onHeaderClick(this, header, itemPosition, headerId, currentlySticky));
    }

    public void setOnStickyHeaderChangedListener(final OnStickyHeaderChangedListener listener) {
        super.setOnStickyHeaderChangedListener(listener == null ? null : (l, header, itemPosition, headerId) ->
                listener.onStickyHeaderChanged(this, header, itemPosition, headerId));
    }

    public void setOnStickyHeaderOffsetChangedListener(final OnStickyHeaderOffsetChangedListener listener) {
        super.setOnStickyHeaderOffsetChangedListener(listener == null ? null : (l, header, offset) ->
                listener.onStickyHeaderOffsetChanged(this, header, offset));
    }
}
