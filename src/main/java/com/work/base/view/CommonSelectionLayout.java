/*
 * Builds a labelled, outlined form field that holds one of two controls, chosen once from styled
 * attributes: a row of single-choice segmented buttons (mode 0) or a switch with a status text
 * (any other mode). The label is added to the frame after the outlined container, and onMeasure
 * sets the container's top margin and padding from the label's measured height. Input from either
 * control goes through updateFocusState, which marks the container selected and recolours the
 * label, and then reaches the OnSelectionChangedListener as an index. setEnabled, setCheckedIndex,
 * getCheckedIndex and isChecked each branch on which control was built.
 */
package com.work.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonGroup;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.work.base.R;

/**
 * 通用的选择布局。支持分段按钮 (index 从 0 开始) 或开关 (index: 1为开启) 两种模式。
 */
public class CommonSelectionLayout extends FrameLayout {

    private MaterialButtonToggleGroup mToggleGroup;
    private TextView mStatusTextView;
    private TextView mLabelView;
    private MaterialSwitch mSwitch;
    /**
     * Raw pipe-separated text attribute. In toggle mode each part becomes one segment; in switch
     * mode part 0 is the off text and part 1 the on text. When it is null or has no pipe, toggle
     * mode gets no segments and switch mode uses the built-in wording.
     */
    private String mTexts;

    /**
     * Only one listener is kept, and each setter call replaces it; while it is null, events are
     * dropped.
     */
    private OnSelectionChangedListener mListener;
    
    /**
     * 带描边背景的内容容器
     */
    private RelativeLayout mContentContainer;

    /**
     * index is the zero-based segment in toggle mode, or 1/0 for on/off in switch mode; the toggle
     * group only ever passes true for isChecked.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(View v, int index, boolean isChecked);
    }

    public CommonSelectionLayout(Context context) {
        this(context, null);
    }

    public CommonSelectionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSelectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The attributes are read before any child is built, because initToggleGroup and
        // initSwitch both read mTexts.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonSelectionLayout);
        String label = ta.getString(R.styleable.CommonSelectionLayout_selection_label);
        int mode = ta.getInt(R.styleable.CommonSelectionLayout_selection_mode, 0);
        mTexts = ta.getString(R.styleable.CommonSelectionLayout_selection_texts);
        ta.recycle();

        mContentContainer = new RelativeLayout(context);
        mContentContainer.setBackgroundResource(R.drawable.shape_outlined_box);
        mContentContainer.setFocusable(true);
        mContentContainer.setClickable(true);
        mContentContainer.setClipToPadding(false);
        mContentContainer.setClipChildren(false);
        
        LayoutParams containerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is only the starting margin; onMeasure replaces it with half the label height.
        containerLp.topMargin = dp2px(8);
        mContentContainer.setMinimumHeight(dp2px(56));
        addView(mContentContainer, containerLp);

        // Any mode other than 0 builds the switch, so afterwards exactly one of mToggleGroup and
        // mSwitch is non-null.
        if (mode == 0) {
            initToggleGroup(context);
        } else {
            initSwitch(context);
        }

        mLabelView = new TextView(context);
        mLabelView.setText(label != null ? label : "");
        mLabelView.setTextColor(Color.parseColor("#808080"));
        mLabelView.setTextSize(12.0f);
        mLabelView.setPadding(dp2px(4), 0, dp2px(4), 0);
        // The label is added last, so the frame draws it above the container.
        mLabelView.setBackgroundColor(Color.WHITE);
        
        LayoutParams labelLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLp.gravity = Gravity.TOP | Gravity.START;
        labelLp.leftMargin = dp2px(12);
        addView(mLabelView, labelLp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLabelView != null && mContentContainer != null) {
            if (mLabelView.getVisibility() != GONE) {
                // 1. 先测量 Label 以获取真实高度
                mLabelView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The label is measured with unbounded height, so the offset comes from its
                // natural height rather than the space the parent offers.
                int labelHeight = mLabelView.getMeasuredHeight();

                if (labelHeight > 0) {
                    // Example: a 32 px label gives an offset of 16, so the container starts 16 px
                    // down and its outline passes through the label's vertical middle.
                    int offset = labelHeight / 2;
                    
                    // 2. 设置外层 Container 的 topMargin，确保它不覆盖 Label。
                    ViewGroup.MarginLayoutParams containerLp = (ViewGroup.MarginLayoutParams) mContentContainer.getLayoutParams();
                    // The value is only written when it differs, because setLayoutParams requests
                    // another layout and would otherwise repeat on every measure pass.
                    if (containerLp != null && containerLp.topMargin != offset) {
                        containerLp.topMargin = offset;
                        mContentContainer.setLayoutParams(containerLp);
                    }

                    // 3. 内容区顶部留出半个 Label 高度，再加 8dp 间距。
                    int internalIdealTop = offset + dp2px(8);
                    int internalIdealBottom = dp2px(8);
                    int horizontalPadding = dp2px(12);

                    int currentPaddingTop = mContentContainer.getPaddingTop();
                    int currentPaddingBottom = mContentContainer.getPaddingBottom();
                    // With a 16 px offset at density 2, the top padding becomes 16 + 16 = 32 px
                    // and the bottom padding 16 px; horizontal padding is only applied inside this
                    // check.
                    if (currentPaddingTop != internalIdealTop || currentPaddingBottom != internalIdealBottom) {
                        mContentContainer.setPadding(horizontalPadding, internalIdealTop, horizontalPadding, internalIdealBottom);
                    }
                }
            }
        }
        // This runs after the adjustments, so the frame measures the container with its new margin
        // and padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateFocusState() {
        // Nothing in this class clears the selected state or the label colour afterwards.
        mContentContainer.setSelected(true);
        mLabelView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
    }

    private void initToggleGroup(Context context) {
        mToggleGroup = new MaterialButtonToggleGroup(context, null, R.attr.materialButtonToggleGroupStyle);
        mToggleGroup.setSingleSelection(true);
        // Because a selection is required, clicking the checked segment leaves it checked, so at
        // most one segment is checked at a time.
        mToggleGroup.setSelectionRequired(true);
        
        RelativeLayout.LayoutParams groupLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupLp.addRule(RelativeLayout.CENTER_VERTICAL);
        
        // A single word or null leaves the group empty, while "a|b|c" yields three segments with
        // ids 1, 2 and 3.
        if (mTexts != null && mTexts.contains("|")) {
            String[] split = mTexts.split("\\|");
            for (int i = 0; i < split.length; i++) {
                // 使用标准的 Outlined 样式
                MaterialButton btn = new MaterialButton(context, null, R.attr.materialButtonOutlinedStyle);
                
                // 手动补齐参数
                btn.setInsetTop(0);
                btn.setInsetBottom(0);
                btn.setMinHeight(dp2px(36));
                btn.setMinimumHeight(dp2px(36));
                btn.setPadding(dp2px(12), 0, dp2px(12), 0);
                btn.setTextSize(13.0f);
                
                // 设置色彩状态列表
                btn.setStrokeColor(ContextCompat.getColorStateList(context, R.color.selector_segmented_stroke));
                btn.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.selector_segmented_bg));
                btn.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_segmented_text));
                
                btn.setCheckable(true);
                // The id is the index plus one; setCheckedIndex, getCheckedIndex and the checked
                // listener convert back by subtracting one.
                btn.setId(i + 1);
                // These ids repeat in every instance, so the buttons save no state of their own: a
                // second control's saved checks would overwrite the first's on recreation.
                btn.setSaveEnabled(false);
                btn.setText(split[i]);
                btn.setOnClickListener(v -> updateFocusState());
                
                // A zero width with weight 1 shares the group's width equally among the segments.
                MaterialButtonGroup.LayoutParams btnLp = new MaterialButtonGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                mToggleGroup.addView(btn, btnLp);
            }
        }
        mToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            // The group also fires for the button being unchecked, but only the newly checked one
            // is reported: checking id 2 reports index 1.
            if (isChecked) {
                updateFocusState();
                if (mListener != null) mListener.onSelectionChanged(this, checkedId - 1, true);
            }
        });
        mContentContainer.addView(mToggleGroup, groupLp);
    }

    private void initSwitch(Context context) {
        mStatusTextView = new TextView(context);
        mStatusTextView.setTextColor(Color.parseColor("#333333"));
        mStatusTextView.setTextSize(15.0f);
        // The off-state text is set before the switch exists, because the listener below only
        // updates it on a change.
        updateSwitchStatusText(false);
        
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        textLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mContentContainer.addView(mStatusTextView, textLp);

        mSwitch = new MaterialSwitch(context);
        mSwitch.setTextOn("");
        mSwitch.setTextOff("");
        mSwitch.setShowText(false); // 强制不显示开关内的文字
        
        // A CompoundButton listener fires only when the state actually changes, whether through a
        // user toggle, a container click, setChecked or setCheckedIndex.
        mSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            updateFocusState();
            updateSwitchStatusText(isChecked);
            if (mListener != null) mListener.onSelectionChanged(this, isChecked ? 1 : 0, isChecked);
        });
        
        // 在容器上设置点击事件，确保点击任何位置都能触发开关
        mContentContainer.setOnClickListener(v -> {
            if (isEnabled() && mSwitch != null && mSwitch.isEnabled()) {
                // The toggle goes through setChecked, so the status text and callback are handled
                // by the switch's listener.
                mSwitch.setChecked(!mSwitch.isChecked());
            }
        });
        
        RelativeLayout.LayoutParams switchLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        switchLp.addRule(RelativeLayout.CENTER_VERTICAL);
        mContentContainer.addView(mSwitch, switchLp);
    }

    private void updateSwitchStatusText(boolean isChecked) {
        if (mStatusTextView == null) return;
        
        // The disabled colour takes precedence over both the custom texts and the checked state.
        if (!isEnabled()) {
            mStatusTextView.setTextColor(Color.parseColor("#A0A0A0"));
        } else if (mTexts != null && mTexts.contains("|")) {
            // 自定义文字时使用深灰色
            mStatusTextView.setTextColor(Color.parseColor("#333333"));
        } else {
            // 默认模式：开启蓝色/关闭灰色
            int checkedColor = ContextCompat.getColor(getContext(), R.color.color_2da0f0);
            int uncheckedColor = Color.parseColor("#999999");
            mStatusTextView.setTextColor(isChecked ? checkedColor : uncheckedColor);
        }

        // For example, "Off|On" shows "Off" when unchecked and "On" when checked.
        if (mTexts != null && mTexts.contains("|")) {
            String[] split = mTexts.split("\\|");
            mStatusTextView.setText(isChecked ? split[1] : split[0]);
        } else {
            mStatusTextView.setText(isChecked ? "已开启" : "已关闭");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        if (mContentContainer != null) {
            mContentContainer.setEnabled(enabled);
            // Clickable and focusable follow the enabled state, so the container's whole-area
            // click stops while the field is disabled.
            mContentContainer.setClickable(enabled);
            mContentContainer.setFocusable(enabled);
        }

        // 标题样式管理
        if (mLabelView != null) {
            mLabelView.setTextColor(Color.parseColor(enabled ? "#808080" : "#A0A0A0"));
            // Label 带背景色以遮住边框，禁用时使用浅灰色背景。
            mLabelView.setBackgroundColor(enabled ? Color.WHITE : Color.parseColor("#F5F6F8"));
        }

        // 状态文字管理
        if (mStatusTextView != null) {
            // Only switch mode has a status view; this keeps its current on/off text and refreshes
            // its colour for the new enabled state.
            updateSwitchStatusText(isChecked());
        }

        // 组件状态管理
        if (mSwitch != null) {
            mSwitch.setEnabled(enabled);
        }
        if (mToggleGroup != null) {
            mToggleGroup.setEnabled(enabled);
            // Each segment is disabled individually, because here setEnabled is applied to the
            // group view alone.
            for (int i = 0; i < mToggleGroup.getChildCount(); i++) {
                mToggleGroup.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    public void setLabel(CharSequence label) {
        if (mLabelView != null) {
            mLabelView.setText(label != null ? label : "");
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.mListener = listener;
    }

    public void setCheckedIndex(int index) {
        if (mToggleGroup != null) {
            // Index 0 checks id 1. In switch mode only index 1 turns it on, and any other value
            // turns it off.
            mToggleGroup.check(index + 1);
        } else if (mSwitch != null) {
            mSwitch.setChecked(index == 1);
        }
    }

    public int getCheckedIndex() {
        if (mToggleGroup != null) {
            int id = mToggleGroup.getCheckedButtonId();
            // When nothing is checked the id is View.NO_ID (-1), which is returned as -1;
            // otherwise id 3 becomes index 2.
            return id > 0 ? id - 1 : -1;
        } else if (mSwitch != null) {
            return mSwitch.isChecked() ? 1 : 0;
        }
        return -1;
    }

    public void setChecked(boolean checked) {
        // This has no effect in toggle mode.
        if (mSwitch != null) mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        if (mSwitch != null) return mSwitch.isChecked();
        // In toggle mode this is true only when the second segment (index 1) is checked.
        return mToggleGroup != null && getCheckedIndex() == 1;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 is
        // 31.5, which becomes 32 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
