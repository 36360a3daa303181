/*
 * Draws an outlined box with a label floating on its top border, an optional row of end actions at
 * the top right and an optional action text centred on the bottom border. init builds an inner
 * content container that holds the placeholder, and the addView override routes every later child
 * into it. The label, the end-action row and the bottom action are added to the frame itself
 * through super.addView so they can sit over the border. Padding given to this view is moved onto
 * the container. onMeasure then sets the container's top margin and top padding from half the
 * label's height, so the border runs through the label's middle. setEmpty swaps the label for the
 * placeholder, and setEnabled recolours every part.
 */
package com.work.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.work.base.R;

public class CommonBoxContainer extends FrameLayout {
    private String mLabel;
    /**
     * While this is null, setLabel also copies the label into the placeholder.
     */
    private String mPlaceholder;
    /**
     * A non-null value means the bottom action view exists and needs the larger 16dp bottom
     * padding.
     */
    private String mBottomText;
    private TextView mLabelView;
    private TextView mPlaceholderView;
    private TextView mBottomActionView;
    /**
     * Records the last setEmpty call; it starts as false, which matches the placeholder starting
     * hidden.
     */
    private boolean mIsEmpty = false;
    private LinearLayout mEndActionContainer;
    /**
     * Null until init creates it, and addView depends on that to know where children go.
     */
    private FrameLayout mContentContainer;

    public CommonBoxContainer(Context context) {
        this(context, null);
    }

    public CommonBoxContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBoxContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Only the label and the bottom text are read from the styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSelectionLayout);
        mLabel = typedArray.getString(R.styleable.CommonSelectionLayout_selection_label);
        mBottomText = typedArray.getString(R.styleable.CommonSelectionLayout_box_bottom_text);
        typedArray.recycle();

        mContentContainer = new FrameLayout(context);
        mContentContainer.setBackgroundResource(R.drawable.shape_outlined_box);
        mContentContainer.setMinimumHeight(dp2px(56));
        mContentContainer.setClipToPadding(false);
        mContentContainer.setClipChildren(false);

        int customPaddingLeft = getPaddingLeft();
        int customPaddingTop = getPaddingTop();
        int customPaddingRight = getPaddingRight();
        int customPaddingBottom = getPaddingBottom();

        // If any side is nonzero, all four sides are used as given, zeros included, and the
        // defaults apply only when every side is zero.
        if (customPaddingLeft != 0 || customPaddingTop != 0 || customPaddingRight != 0 || customPaddingBottom != 0) {
            mContentContainer.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight, customPaddingBottom);
        } else {
            int defaultPadding = dp2px(12);
            // When a bottom action will sit on the border, the bottom padding grows from 12dp to
            // 16dp so content clears it.
            int defaultPaddingBottom = mBottomText != null ? dp2px(16) : dp2px(12);
            mContentContainer.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPaddingBottom);
        }

        // The frame itself has no padding, so the label and the actions line up with the box's
        // edges.
        setPadding(0, 0, 0, 0);

        LayoutParams containerParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // These margins move the border inward so the label and the bottom action can straddle it;
        // onMeasure later replaces the top margin.
        containerParams.topMargin = dp2px(8);
        containerParams.bottomMargin = dp2px(8);
        // super.addView is needed here because the override would add the container to itself,
        // since mContentContainer is already set.
        super.addView(mContentContainer, -1, containerParams);

        mLabelView = new TextView(context);
        mLabelView.setText(mLabel);
        mLabelView.setTextColor(Color.parseColor("#808080"));
        mLabelView.setTextSize(12);
        mLabelView.setPadding(dp2px(4), 0, dp2px(4), 0);
        // The white background hides the border line behind the label text.
        mLabelView.setBackgroundColor(Color.WHITE);

        LayoutParams labelParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.TOP | Gravity.START;
        labelParams.leftMargin = dp2px(12);
        super.addView(mLabelView, -1, labelParams);

        mPlaceholderView = new TextView(context);
        // The placeholder starts with the label's text until setPlaceholder or setLabel changes
        // it.
        mPlaceholderView.setText(mLabel);
        mPlaceholderView.setTextColor(Color.parseColor("#666666"));
        mPlaceholderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mPlaceholderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mPlaceholderView.setVisibility(View.GONE);

        LayoutParams placeholderParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        placeholderParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        // The placeholder is added first, so children from XML are stacked above it inside the
        // box.
        mContentContainer.addView(mPlaceholderView, placeholderParams);

        mEndActionContainer = new LinearLayout(context);
        mEndActionContainer.setOrientation(LinearLayout.HORIZONTAL);
        mEndActionContainer.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams endActionParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        endActionParams.gravity = Gravity.TOP | Gravity.END;
        endActionParams.rightMargin = dp2px(12);
        super.addView(mEndActionContainer, -1, endActionParams);

        // Without the attribute no bottom view is created; setBottomText can add one later.
        if (mBottomText != null) {
            mBottomActionView = new AppCompatTextView(context);
            mBottomActionView.setText(mBottomText);
            mBottomActionView.setTextColor(ContextCompat.getColor(context, R.color.color_2da0f0));
            mBottomActionView.setTextSize(13);
            mBottomActionView.setPadding(dp2px(8), 0, dp2px(8), 0);
            mBottomActionView.setBackgroundColor(Color.WHITE);
            mBottomActionView.setGravity(Gravity.CENTER);
            mBottomActionView.setClickable(true);
            mBottomActionView.setFocusable(true);

            LayoutParams bottomActionParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            bottomActionParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // BOTTOM gravity puts the text in the 8dp bottom margin area so it overlaps the box's
            // lower border.
            super.addView(mBottomActionView, -1, bottomActionParams);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Before init creates the container, children go to the frame. Afterwards every child goes
        // into the box, including those inflated from XML, because ViewGroup's other addView
        // overloads end up in this one.
        if (mContentContainer != null) {
            mContentContainer.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public TextView getBottomActionView() {
        return mBottomActionView;
    }

    public LinearLayout getEndActionContainer() {
        return mEndActionContainer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped when the label is GONE. INVISIBLE, as set by setEmpty, still counts, so the box
        // does not jump.
        if (mLabelView != null && mContentContainer != null && mLabelView.getVisibility() != GONE) {
            // An unspecified height lets the label report its natural height.
            mLabelView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int labelHeight = mLabelView.getMeasuredHeight();
            if (labelHeight > 0) {
                // Example: a 32px label gives a 16px top margin. At density 3 the top padding
                // becomes 16 + 24 = 40px.
                int labelHalfHeight = labelHeight / 2;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentContainer.getLayoutParams();
                // setLayoutParams is called only when the margin actually changes, because calling
                // it asks for another layout pass.
                if (layoutParams != null && layoutParams.topMargin != labelHalfHeight) {
                    layoutParams.topMargin = labelHalfHeight;
                    mContentContainer.setLayoutParams(layoutParams);
                }
                int paddingTop = labelHalfHeight + dp2px(8);
                // This view's padding was zeroed in init and moved to the content container, so the
                // sides are read there; the defaults are used only for a side that is 0.
                int paddingStart = mContentContainer.getPaddingLeft();
                int paddingEnd = mContentContainer.getPaddingRight();
                int paddingBottom = mContentContainer.getPaddingBottom();

                if (paddingStart == 0) {
                    paddingStart = dp2px(12);
                }
                if (paddingEnd == 0) {
                    paddingEnd = dp2px(12);
                }
                if (paddingBottom == 0) {
                    paddingBottom = mBottomText != null ? dp2px(16) : dp2px(12);
                }
                // The padding, including the filled-in side defaults, is written only when the top
                // value differs, so a stable layout is left alone.
                if (mContentContainer.getPaddingTop() != paddingTop) {
                    mContentContainer.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
                }
            }
        }
        // The parent measure runs after the adjustments so the new margin and padding take effect
        // in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The label becomes INVISIBLE rather than GONE so onMeasure keeps the same geometry while the
     * placeholder takes its place.
     */
    public void setEmpty(boolean isEmpty) {
        this.mIsEmpty = isEmpty;
        if (mPlaceholderView != null) {
            mPlaceholderView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
        if (mLabelView != null) {
            mLabelView.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
        }
    }

    public boolean isEmpty() {
        return mIsEmpty;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mContentContainer != null) {
            mContentContainer.setEnabled(enabled);
            // Every child in the box is enabled or disabled, including the placeholder and
            // children from XML.
            for (int i = 0; i < mContentContainer.getChildCount(); i++) {
                View child = mContentContainer.getChildAt(i);
                child.setEnabled(enabled);
            }
        }
        if (mLabelView != null) {
            mLabelView.setTextColor(enabled ? Color.parseColor("#808080") : Color.parseColor("#A0A0A0"));
            mLabelView.setBackgroundColor(enabled ? Color.WHITE : Color.parseColor("#F5F6F8"));
        }

        if (mPlaceholderView != null) {
            mPlaceholderView.setTextColor(enabled ? Color.parseColor("#666666") : Color.parseColor("#A0A0A0"));
        }

        if (mBottomActionView != null) {
            // This only recolours the text; clickability is handled on the next line.
            setBottomActionEnabled(enabled);
            mBottomActionView.setClickable(enabled);
            mBottomActionView.setBackgroundColor(enabled ? Color.WHITE : Color.parseColor("#F5F6F8"));
        }
        if (mEndActionContainer != null) {
            mEndActionContainer.setEnabled(enabled);
            for (int i = 0; i < mEndActionContainer.getChildCount(); i++) {
                View child = mEndActionContainer.getChildAt(i);
                child.setEnabled(enabled);
                // Each end action's background is reset so it keeps covering the border line in
                // both states.
                child.setBackgroundColor(enabled ? Color.WHITE : Color.parseColor("#F5F6F8"));
            }
        }
    }

    /**
     * Once this is non-null, setLabel no longer overwrites the placeholder text.
     */
    public void setPlaceholder(String placeholder) {
        this.mPlaceholder = placeholder;
        if (mPlaceholderView != null) {
            mPlaceholderView.setText(placeholder);
        }
    }

    public void setBottomText(String bottomText) {
        this.mBottomText = bottomText;
        // The view is created lazily with the same styling as in init, and the bottom padding is
        // raised to 16dp. Passing null later only hides the view and leaves that padding in place.
        if (mBottomActionView == null && bottomText != null) {
            mBottomActionView = new AppCompatTextView(getContext());
            mBottomActionView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            mBottomActionView.setTextSize(13);
            mBottomActionView.setPadding(dp2px(8), 0, dp2px(8), 0);
            mBottomActionView.setBackgroundColor(Color.WHITE);
            mBottomActionView.setGravity(Gravity.CENTER);
            mBottomActionView.setClickable(true);
            mBottomActionView.setFocusable(true);

            LayoutParams bottomActionParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            bottomActionParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            super.addView(mBottomActionView, -1, bottomActionParams);
            mContentContainer.setPadding(mContentContainer.getPaddingLeft(), mContentContainer.getPaddingTop(),
                    mContentContainer.getPaddingRight(), dp2px(16));
        }
        if (mBottomActionView != null) {
            mBottomActionView.setText(bottomText);
            // Null hides the view but keeps it, so a later text shows it again.
            mBottomActionView.setVisibility(bottomText != null ? VISIBLE : GONE);
        }
    }

    public void setBottomActionEnabled(boolean enabled) {
        if (mBottomActionView == null) {
            return;
        }
        if (enabled) {
            mBottomActionView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
        } else {
            mBottomActionView.setTextColor(Color.parseColor("#B3B3B3"));
        }
        // Alpha is forced to 1 so the disabled state is shown only through the text colour.
        mBottomActionView.setAlpha(1.0f);
    }

    public void setLabel(CharSequence label) {
        this.mLabel = label != null ? label.toString() : null;
        if (mLabelView != null) {
            mLabelView.setText(label);
        }
        // The placeholder follows the label only while no explicit placeholder has been set.
        if (mPlaceholderView != null && mPlaceholder == null) {
            mPlaceholderView.setText(label);
        }
    }

    public AppCompatImageView setEndIcon(int resId, OnClickListener listener) {
        if (mEndActionContainer != null) {
            // Despite the name, each call adds another icon after the existing actions and
            // replaces none.
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            imageView.setImageResource(resId);
            imageView.setOnClickListener(listener);
            imageView.setPadding(dp2px(4), 0, dp2px(4), 0);
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            // The icon's size is fixed at 32dp by 18dp, whatever the drawable's size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dp2px(32), dp2px(18)
            );
            mEndActionContainer.addView(imageView, params);
            return imageView;
        }
        return null;
    }


    public TextView addEndText(String text, OnClickListener listener) {
        if (mEndActionContainer != null) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setOnClickListener(listener);
            textView.setPadding(dp2px(6), 0, dp2px(6), 0);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Texts are appended after the existing actions, laid out left to right in the order
            // of the calls.
            mEndActionContainer.addView(textView, params);
            return textView;
        }
        return null;
    }

    @Deprecated
    public void setEndText(String text, OnClickListener listener) {
        // Like addEndText, this appends; earlier texts stay.
        addEndText(text, listener);
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 12dp at density 1.33 gives 15.96 + 0.5 = 16.46, which
        // becomes 16.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
