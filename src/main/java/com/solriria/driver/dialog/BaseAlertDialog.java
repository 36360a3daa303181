/*
 * Builds an alert dialog entirely in code: a rounded white panel holding a title, a thin divider,
 * a content text and a row of equal-width buttons. T is the subclass itself, so each chained
 * setter returns the subclass type. refreshButtons rebuilds the buttons whenever their count or
 * texts change, while click handlers are looked up at click time. show and dismiss can run
 * BaseAnimatorSet animations on the panel, and dismiss then defers the real close until the
 * animation ends.
 */
package com.solriria.driver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriria.driver.util.SysUtil;

/**
 * 标题、内容和一到三个按钮的提示框，设置方法可连写，显示后再设置也会生效
 */
@SuppressWarnings("unchecked")
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {

    public interface OnDialogButton {
        void onClickButton();
    }

    protected Context mContext;
    protected LinearLayout mLayout;
    protected TextView mTitle;
    protected View mTitleLine;
    protected TextView mContent;
    private final LinearLayout mButtonBar;
    /**
     * A default pair, so a new dialog shows two buttons before any setter runs.
     */
    private String[] mBtnTexts = {"取消", "确定"};
    /**
     * While this is empty, every button simply dismisses the dialog.
     */
    private OnDialogButton[] mOnDialogButtons = {};
    private int mBtnNum = 2;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    /**
     * True while a dismiss animation runs, so repeated dismiss calls do not start a second one.
     */
    private boolean mDismissing;

    public BaseAlertDialog(Context context) {
        super(context);
        mContext = context;
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = SysUtil.dipToPixel(context, 15);

        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(SysUtil.dipToPixel(context, 5));
        mLayout.setBackground(background);

        mTitle = new TextView(context);
        mTitle.setPadding(padding, padding, padding, padding);
        mTitle.setTextColor(Color.BLACK);
        mLayout.addView(mTitle);
        mTitleLine = new View(context);
        // The divider is 1 dp tall and has no colour until titleLineColor sets one.
        mLayout.addView(mTitleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SysUtil.dipToPixel(context, 1)));

        mContent = new TextView(context);
        mContent.setPadding(padding, padding, padding, padding);
        mContent.setTextColor(Color.DKGRAY);
        mContent.setText("");
        mLayout.addView(mContent);

        mButtonBar = new LinearLayout(context);
        mLayout.addView(mButtonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SysUtil.dipToPixel(context, 45)));
        setContentView(mLayout);
        // The transparent window background lets the panel's rounded corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fills the bar with the default two buttons; mButtonBar must already be assigned above
        // for this call to work.
        refreshButtons();
    }

    public T title(String title) {
        mTitle.setText(title);
        return (T) this;
    }

    public T isTitleShow(boolean isTitleShow) {
        mTitle.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
        mTitleLine.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
        return (T) this;
    }

    public T titleTextSize(int sp) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return (T) this;
    }

    public T titleTextColor(int color) {
        mTitle.setTextColor(color);
        return (T) this;
    }

    public T titleLineColor(int color) {
        mTitleLine.setBackgroundColor(color);
        return (T) this;
    }

    public T content(String content) {
        mContent.setText(content);
        return (T) this;
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    public T contentTextSize(int sp) {
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return (T) this;
    }

    /**
     * 按钮个数，1 到 3
     */
    public T btnNum(int btnNum) {
        // The count is clamped, so 0 becomes 1 and 5 becomes 3.
        mBtnNum = Math.max(1, Math.min(3, btnNum));
        refreshButtons();
        return (T) this;
    }

    /**
     * 按钮文字，按从左到右的顺序
     */
    public T btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        // With btnText("OK") and two buttons, the second button has empty text; texts beyond
        // mBtnNum are ignored.
        refreshButtons();
        return (T) this;
    }

    /**
     * 按钮点击，按从左到右的顺序；没有设置的按钮点击后关闭对话框
     */
    public T setOnClickDialog(OnDialogButton... onDialogButtons) {
        // No rebuild is needed, since each button reads this array when clicked.
        mOnDialogButtons = onDialogButtons;
        return (T) this;
    }

    public T widthScale(float widthScale) {
        // For example, a 1080 px screen with 0.8 gives a window 864 px wide; the height follows
        // the content.
        getWindow().setLayout((int) (SysUtil.getScreenWidth(mContext) * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
        return (T) this;
    }

    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    private void refreshButtons() {
        mButtonBar.removeAllViews();
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            TextView button = new TextView(mContext);
            button.setGravity(Gravity.CENTER);
            // Only the rightmost button is black; the rest are gray.
            button.setTextColor(i == mBtnNum - 1 ? Color.BLACK : Color.GRAY);
            button.setText(i < mBtnTexts.length ? mBtnTexts[i] : "");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with a handler does not close the dialog by itself; the handler
                    // must call dismiss if the dialog should close.
                    if (index < mOnDialogButtons.length && mOnDialogButtons[index] != null) {
                        mOnDialogButtons[index].onClickButton();
                    } else {
                        dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the bar equally, e.g. three buttons each get a third.
            mButtonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void show() {
        super.show();
        if (mShowAnim != null) {
            // The animation runs after super.show, so the panel is already attached when it
            // starts.
            mShowAnim.playOn(mLayout, null);
        }
    }

    @Override
    public void dismiss() {
        // Without a dismiss animation, or when the dialog is not showing, it closes at once.
        if (mDismissAnim != null && isShowing()) {
            if (!mDismissing) {
                mDismissing = true;
                mDismissAnim.playOn(mLayout, () -> {
                    mDismissing = false;
                    // Here super is Dialog.dismiss, so the dialog closes only after the animation
                    // ends and this method is not entered again.
                    super.dismiss();
                });
            }
        } else {
            super.dismiss();
        }
    }
}
