// Stand-in for QuickSideBar (com.bigkoo.quicksidebar, not served): the listener of the letter touched.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    /** letter: the letter under the finger; position: its index; y: the middle of its slot, from the bar's top. */
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
