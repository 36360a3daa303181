package com.solriria.driver.view;

/**
 * Implementers receive letter changes, touch state and keyboard visibility changes.
 */
public interface OnQuickSideBarTouchListener {

    /**
     * 获取手指触摸字母索引
     *
     * @param index
     */
    void onLetterChanged(String letter, int index, int y);

    void onLetterTouching(boolean touching);

    /**
     * 用于软键盘变化时回调
     * @param isShowKeyBoard true键盘弹出
     */
    void onKeyBoardChange( boolean isShowKeyBoard);
}
