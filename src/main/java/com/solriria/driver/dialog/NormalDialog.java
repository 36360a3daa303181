/*
 * A plain alert dialog; all its behaviour comes from BaseAlertDialog, with itself as the type.
 */
package com.solriria.driver.dialog;

import android.content.Context;

/**
 * 标题、内容和按钮的普通提示框
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {

    public NormalDialog(Context context) {
        super(context);
    }
}
