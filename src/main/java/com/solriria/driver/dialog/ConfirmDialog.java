/*
 * A reusable confirm prompt, built by chained setters before showing. onInitView copies the texts
 * onto the layout's content, confirm and cancel views and routes both buttons to onClick. A button
 * tap closes the dialog and calls the matching listener. A cancel by back or an outside touch
 * reaches onCancel, which calls the cancel listener with the cancel button view.
 */
package com.solriria.driver.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solriria.driver.R;

/**
 * A message with a confirm and a cancel button; either button closes the dialog and then calls its
 * listener. Cancelling by back or an outside touch counts as cancel.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * A non-zero resource id wins over mContent.
     */
    private int mContentResId;
    private String mContent;
    /**
     * Zero here and in mCancelTextResId leaves the layout's own button text.
     */
    private int mConfirmTextResId;
    private int mCancelTextResId;
    private boolean mHiddenCancel;
    private View.OnClickListener mOnConfirmListener;
    private View.OnClickListener mOnCancelListener;

    @Override
    public void onInitView() {
        super.onInitView();
        TextView content = findViewById(R.id.content);
        if (mContentResId != 0) {
            content.setText(mContentResId);
        } else {
            content.setText(mContent);
        }
        TextView confirm = findViewById(R.id.confirm);
        TextView cancel = findViewById(R.id.cancel);
        if (mConfirmTextResId != 0) {
            confirm.setText(mConfirmTextResId);
        }
        if (mCancelTextResId != 0) {
            cancel.setText(mCancelTextResId);
        }
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        cancel.setVisibility(mHiddenCancel ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public ConfirmDialog setContent(int contentResId) {
        mContentResId = contentResId;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        // Clears the resource id, since a non-zero id would win over this string in onInitView.
        mContentResId = 0;
        mContent = content;
        return this;
    }

    public ConfirmDialog setConfirmTextResId(int confirmTextResId) {
        mConfirmTextResId = confirmTextResId;
        return this;
    }

    public ConfirmDialog setCancelTextResId(int cancelTextResId) {
        mCancelTextResId = cancelTextResId;
        return this;
    }

    public ConfirmDialog setHiddenCancel(boolean hiddenCancel) {
        mHiddenCancel = hiddenCancel;
        return this;
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
        return this;
    }

    public ConfirmDialog setOnCancelListener(View.OnClickListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any view other than the confirm button counts as cancel.
        View.OnClickListener listener = v.getId() == R.id.confirm ? mOnConfirmListener : mOnCancelListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * dismiss does not go through onCancel, so a cancel button tap and this path each call the
     * cancel listener once. Here it gets the cancel button view, so the same handler works for
     * both.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onClick(findViewById(R.id.cancel));
        }
    }
}
