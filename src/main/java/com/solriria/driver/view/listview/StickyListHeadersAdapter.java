package com.solriria.driver.view.listview;

import android.view.View;
import android.view.ViewGroup;

/**
 * A list adapter that also provides header views and header ids for a sticky-header list.
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    /**
     * Get a View that displays the header data at the specified position in the set.
     *
     * @param position    The position of the item whose header view we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to.
     * @return A View corresponding to the header at the specified position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the header id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose header id we
     *                 want.
     * @return The id of the header at the specified position.
     */
    long getHeaderId(int position);

}
