/*
 * Wraps the stickylistheaders library's expandable list so that the header click, sticky-header
 * change and sticky-offset listeners receive this class instead of the library type. Each setter
 * wraps the given listener in a lambda that implements the library's interface and passes that to
 * the superclass setter. The lambda drops the library's list argument and passes this in its
 * place, so callers never cast.
 */
package com.solriria.driver.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 分组标题悬停的列表（se.emilsjolander stickylistheaders，可展开收起分组），
 * 监听里给出的是本类。
 */
public class StickyListHeadersListView extends ExpandableStickyListHeadersListView {

    /**
     * Same arguments as the library listener, with the list typed as this class.
     */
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

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        // The library's list argument l is ignored and this is passed, so the callback always
        // names this class.
        super.setOnHeaderClickListener((l, header, itemPosition, headerId, currentlySticky) ->
                listener.onHeaderClick(this, header, itemPosition, headerId, currentlySticky));
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        // Same wrapping as the header click: only the list argument is replaced, and the other
        // values go through as given.
        super.setOnStickyHeaderChangedListener((l, header, itemPosition, headerId) ->
                listener.onStickyHeaderChanged(this, header, itemPosition, headerId));
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        // The offset passes through untouched; only the list type changes.
        super.setOnStickyHeaderOffsetChangedListener((l, header, offset) ->
                listener.onStickyHeaderOffsetChanged(this, header, offset));
    }
}
