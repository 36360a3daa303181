/*
 * DialogFragment base whose content layout, width and outside-touch behaviour subclasses tune by
 * overriding hooks. The fragment inflates the content in onCreateView, runs the two init hooks in
 * onViewCreated, and sizes the window in onStart. Dismissal is passed on to an optional listener.
 */
package com.solriria.driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

/**
 * Base of the app's dialogs: the content is the layout named after the class ("dialog_" + the
 * name without "Dialog", lower case) unless onCustomContentId says otherwise; onInitView and
 * onInitValue run once the view exists.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Set in onCreateView; findViewById reads it, so lookups made before then fail.
     */
    private View mContentView;
    /**
     * Read in onCreateDialog, so a subclass has to set it before the dialog is created.
     */
    protected boolean mCanceledOnTouchOutside = true;
    private OnDismissListener mOnDismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(onCustomContentId(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
        onInitValue();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Transparent, so only the content layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // For example, a 1080 px wide display with the default 0.85 gives 918 px; the height
            // wraps the content.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * widthRatio());
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void onInitView() {
    }

    public void onInitValue() {
    }

    public int onCustomContentId() {
        // For example, ConfirmDialog becomes dialog_confirm; only the first "Dialog" in the name
        // is removed.
        String name = "dialog_" + getClass().getSimpleName().replaceFirst("Dialog", "");
        name = name.toLowerCase(Locale.getDefault());
        // getIdentifier returns 0 for a missing layout, and inflating 0 fails, so a subclass
        // without a matching layout must override this method.
        return getResources().getIdentifier(name, "layout", getDialogContext().getPackageName());
    }

    /**
     * Share of the screen width the dialog takes.
     */
    public float widthRatio() {
        return 0.85f;
    }

    public Context getDialogContext() {
        return getContext();
    }

    public <T extends View> T findViewById(int id) {
        // This works only after onCreateView has set mContentView.
        return mContentView.findViewById(id);
    }

    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A dialog kept by its caller is shown again only once it has left the screen.
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            // The listener runs after the fragment's own dismiss handling.
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
