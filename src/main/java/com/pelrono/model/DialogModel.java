/*
 * Holds the settings for a list dialog: a title, options given as an array or a list, whether a
 * touch outside dismisses it, and listeners for cancel and for option clicks.
 */
package com.pelrono.model;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 列表弹框的设置：标题、选项（数组或列表）、取消与选项点击
 */
public class DialogModel {

    private String title;
    private String[] items;
    private List<String> list;
    /**
     * Defaults to true, so a touch outside closes the dialog unless this is turned off.
     */
    private boolean canceledOnTouchOutside = true;
    private View.OnClickListener onCancelClick;
    private AdapterView.OnItemClickListener onOpenItemClick;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 选项：数组优先，没有时用列表
     */
    public String[] getItems() {
        // A set array always wins, even if a list is set later; the list is copied into a new
        // array on each call, and null comes back when neither is set.
        if (items == null && list != null) {
            return list.toArray(new String[0]);
        }
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public View.OnClickListener getOnCancelClick() {
        return onCancelClick;
    }

    public void setOnCancelClick(View.OnClickListener onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    public AdapterView.OnItemClickListener getOnOpenItemClick() {
        return onOpenItemClick;
    }

    /**
     * 弹框显示后再设置也有效：点击时才读取
     */
    public void setOnOpenItemClick(AdapterView.OnItemClickListener onOpenItemClick) {
        this.onOpenItemClick = onOpenItemClick;
    }
}
