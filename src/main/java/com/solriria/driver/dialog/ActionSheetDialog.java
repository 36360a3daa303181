/*
 * Turns the superclass's list dialog into a bottom sheet. Every constructor lets the superclass
 * build the title and items first. initSheet then centres and greys the title, appends a Cancel
 * row, and docks the window at full width along the bottom of the screen.
 */
package com.solriria.driver.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solriria.driver.util.SysUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 从底部弹出的选项列表，末尾带取消
 */
public class ActionSheetDialog extends NormalListDialog {

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        this(context, Arrays.asList(items), animateView);
    }

    public ActionSheetDialog(Context context, List<String> items, View animateView) {
        super(context, items);
        initSheet();
    }

    public ActionSheetDialog(Context context, BaseAdapter adapter, View animateView) {
        super(context, adapter);
        initSheet();
    }

    private void initSheet() {
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.GRAY);
        // Cancel is added after the superclass has filled mLayout, so it sits after everything the
        // superclass added.
        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.BLACK);
        int padding = SysUtil.dipToPixel(mContext, 15);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item callback runs.
                dismiss();
            }
        });
        mLayout.addView(cancel);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width with wrapped height, so the sheet is only as tall as its rows.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ActionSheetDialog titleTextSize_SP(int sp) {
        // Returns ActionSheetDialog so the call can be chained with this class's other setters.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }
}
