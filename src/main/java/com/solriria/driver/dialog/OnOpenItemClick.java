/*
 * Row tap callback that NormalListDialog forwards with the ListView's own click arguments.
 */
package com.solriria.driver.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表对话框的条目点击
 */
public interface OnOpenItemClick {
    void onOpenItemClick(AdapterView<?> parent, View view, int position, long id);
}
