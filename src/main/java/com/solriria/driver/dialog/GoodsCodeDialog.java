/*
 * Asks for a code in one text field and passes a confirm click on only when the trimmed input is
 * non-empty.
 */
package com.solriria.driver.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solriria.driver.R;
import com.work.util.ToastUtil;

public class GoodsCodeDialog extends BaseDialog implements View.OnClickListener {

    private View.OnClickListener mConfirmListener;
    private EditText mNumber;

    @Override
    public void onInitView() {
        super.onInitView();
        mNumber = findViewById(R.id.number);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if(viewId == R.id.cancel) {
            dismiss();
        } else if(viewId == R.id.confirm) {
            String gNumber = mNumber.getText().toString().trim();
            if(TextUtils.isEmpty(gNumber)) {
                // The field's hint doubles as the error text, and the dialog stays open.
                ToastUtil.error(getDialogContext(), mNumber.getHint());
                return;
            }

            // Dismisses before calling back; the listener can still read getCode because the field
            // reference is kept.
            dismiss();

            // setConfirmListener has to be called before a confirm can get here.
            mConfirmListener.onClick(v);
        }
    }

    public void setConfirmListener(View.OnClickListener mConfirmListener) {
        this.mConfirmListener = mConfirmListener;
    }

    public String getCode() {
        return mNumber.getText().toString().trim();
    }
}
