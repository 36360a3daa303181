/*
 * Builds a popup menu from the menu resource the first time it is shown and reuses that menu on
 * later calls. Item clicks go to the listener given at construction.
 */
package com.solriria.driver.factory;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * A menu resource shown as a popup at its anchor; the listener gets the item picked.
 */
public class PopMenuHelper {
    private final int mMenuRes;
    private final View mAnchor;
    private final PopupMenu.OnMenuItemClickListener mListener;
    private PopupMenu mPopupMenu;

    public PopMenuHelper(int menuRes, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        mMenuRes = menuRes;
        mAnchor = anchor;
        mListener = listener;
    }

    public void showMenu(Context context) {
        // Only the first call's context is used; later calls show the menu built then, so passing
        // another context changes nothing.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(context, mAnchor);
            mPopupMenu.inflate(mMenuRes);
            mPopupMenu.setOnMenuItemClickListener(mListener);
        }
        mPopupMenu.show();
    }
}
