/*
 * Single-field input dialog whose title, hint, length limit and input type are configured before
 * its views are built, defaulting to a six-character numeric field. On confirm it places the
 * trimmed text in the clicked view's tag and hands that view to the confirm listener. It does not
 * dismiss itself, so the listener decides when to close.
 */
package com.solriria.driver.dialog;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solriria.driver.R;

public class EditorDialog extends BaseDialog implements View.OnClickListener {

    private int mTitleResId = R.string.label_calendar_title;
    private int mEditorHintResId = R.string.hint_calendar_task_remind;

    private EditText mEditor;
    private View.OnClickListener onConfirmListener;

    /**
     * A value of -1 leaves the field without a length filter.
     */
    private int maxLength = 6;
    private int inputType = InputType.TYPE_CLASS_NUMBER;
    private String mDefaultValue;

    @Override
    public void onInitView() {
        super.onInitView();

        final TextView mTitleView = findViewById(R.id.title);
        mEditor = findViewById(R.id.editor);

        mTitleView.setText(mTitleResId);
        mEditor.setHint(mEditorHintResId);
        // setFilters replaces any filters the layout gave the field, so only this length limit
        // applies.
        if(maxLength != -1) {
            mEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        mEditor.setInputType(inputType);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        // Moves the cursor to the end of the prefilled text so typing continues after it.
        if(!TextUtils.isEmpty(mDefaultValue)) {
            mEditor.setText(mDefaultValue);
            mEditor.setSelection(mEditor.getText().toString().length());
        }
    }

    public EditorDialog setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public EditorDialog setEditorHintResId(int editorHintResId) {
        this.mEditorHintResId = editorHintResId;
        return this;
    }

    public EditorDialog setDefaultValue(String mDefaultValue) {
        this.mDefaultValue = mDefaultValue;
        return this;
    }

    /**
     * Read only in onInitView, so it has to be set before the dialog builds its views; the same
     * holds for setInputType.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getEditorHintResId() {
        return mEditorHintResId;
    }

    public EditorDialog setTitleResId(int titleResId) {
        this.mTitleResId = titleResId;
        return this;
    }

    public String value() {
        return mEditor.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.cancel) {
            dismiss();
        } else if (viewId == R.id.confirm) {
            if(onConfirmListener != null) {
                // The listener can read the value from v.getTag(); without a listener, confirm
                // does nothing.
                v.setTag(value());
                onConfirmListener.onClick(v);
            }
        }
    }
}
