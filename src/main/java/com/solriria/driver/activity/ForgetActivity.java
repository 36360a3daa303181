/*
 * Drives a password-reset screen where the driver picks a country, enters a phone number, asks for
 * a text or voice code, then submits that code with a new password typed twice. Sending a code
 * chains two requests through onResult: a server-timestamp call, whose nonce, timestamp and appId
 * are signed with SHA-256, then the SMS-code request built from them. A successful send starts a
 * one-second Handler countdown on the send button. onTextChanged keeps submit enabled only while
 * all four fields hold text. The chosen country lives in the CountryDialog and is read again for
 * every request.
 */
package com.solriria.driver.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.R;
import com.solriria.driver.adapter.CountryAdapter;
import com.solriria.driver.dialog.CountryDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Solriria;
import com.work.api.open.model.ForgetPasswordReq;
import com.work.api.open.model.GetNowTimestampResp;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.client.OpenCountry;
import com.work.api.open.model.client.OpenNowTimestamp;
import com.work.util.EncryptUtils;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.Objects;

public class ForgetActivity extends BaseActivity implements View.OnClickListener, TextWatcher, BaseQuickAdapter.OnItemClickListener {

    //按钮
    private ActionProcessButton mSubmit;
    //验证码
    private EditText mSmsCode;
    /**
     * Holds the selected country; it is created in onInitValue before updateCountry, which reads
     * it at once.
     */
    private CountryDialog mCountry;
    private MaterialEditText mPhone;
    /**
     * Seconds left on the resend countdown; runnable lowers it once per tick and puts it back to
     * 60 when it reaches zero, so each countdown starts from 60.
     */
    private int mTimer = 60 ;
    private TextView mSend;
    private EditText mPassword;
    private ImageView mPasswordEye;
    private EditText mConfirmPassword;
    private ImageView mConfirmPasswordEye;

    /**
     * Main-looper handler that schedules the countdown runnable; onDestroy removes any pending
     * tick from it.
     */
    private Handler mHandler;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mSmsCode = findViewById(R.id.sms_code);
        mPhone = findViewById(R.id.phone);
        mSend = findViewById(R.id.send);
        mPassword = findViewById(R.id.password);
        mPasswordEye = findViewById(R.id.password_eye);
        mConfirmPassword = findViewById(R.id.confirm_password);
        mConfirmPasswordEye = findViewById(R.id.confirm_password_eye);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_forget);
        // Submit starts disabled and is enabled only from onTextChanged once all four fields hold
        // text.
        setSubEnable(false);
        findViewById(R.id.country_change).setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // One TextWatcher serves four fields; whichever one changes, onTextChanged re-reads all of
        // them.
        mSmsCode.addTextChangedListener(this);
        mSend.setOnClickListener(this);
        mPhone.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mPasswordEye.setOnClickListener(this);
        mConfirmPassword.addTextChangedListener(this);
        mConfirmPasswordEye.setOnClickListener(this);
        mHandler = new Handler(getMainLooper());
        mCountry = new CountryDialog().setItemClickListener(this);
        updateCountry();
    }

    /**
     * Background drawable and enabled flag are switched together so the button's look always
     * matches whether it can be tapped.
     */
    private void setSubEnable(boolean enable) {
        if (enable) {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_2da0f0_radius_5));
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_dbe7ef_radius_5));
            mSubmit.setEnabled(false);
        }
    }

    private void updateCountry() {
        OpenCountry openCountry = mCountry.getSelectCountry(this);
        // The floating label is the country name followed by the formatted country number in
        // parentheses.
        String label = openCountry.getName()+"("+getString(R.string.text_country_code, openCountry.getNumber())+")";
        mPhone.setFloatingLabelText(label);
    }

    @Override
    public void onClick(View v) {
        // The phone is read for every click, eye toggles included; requireNonNull throws if the
        // field has no Editable.
        String phone = Objects.requireNonNull(mPhone.getText()).toString().trim();
        if (v.getId() == R.id.send) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.error(this, mPhone.getHint().toString());
                return ;
            }
            // Picker position 0 is a text code and 1 a voice code; position == 1 is handed to
            // getNowTimestamp and comes back in onResult as getPositionParams(0).
            showPickerPopup(new String[]{getString(R.string.hint_sms_code), getString(R.string.hint_voice_code)}, (parent, view, position, id) -> {
                // The send button stays disabled until the failure path in onResult or the end of
                // the countdown turns it back on.
                mSend.setEnabled(false);
                mSend.setText(R.string.text_sending);
                Solriria.getSession().getNowTimestamp(this, position == 1);
            });

        } else if (v.getId() == R.id.country_change) {
            mCountry.show(getSupportFragmentManager(), "country");
        } else if (v.getId() == R.id.submit) {
            KeyboardUtils.hideSoftInput(this);
            String pass = mPassword.getText().toString().trim();
            String confirm = mConfirmPassword.getText().toString().trim();
            // Only equality is checked here; emptiness needs no check because submit is disabled
            // unless both fields hold text after trimming.
            if (!pass.equals(confirm)) {
                ToastUtil.error(this, R.string.toast_no_password);
                return;
            }
            String smsCode = mSmsCode.getText().toString().trim();
            ForgetPasswordReq req = new ForgetPasswordReq();
            req.setCode(smsCode);
            req.setPassword(pass);
            // The country code is the dialog's selection at submit time, which may differ from the
            // one used when the code was sent.
            req.setCountryCode(mCountry.getSelectCountry(this).getCode());
            req.setPhone(phone);
            // Disabled state and progress 50 mark the request as running; the ForgetPasswordReq
            // branch of onResult puts both back.
            mSubmit.setEnabled(false);
            mSubmit.setProgress(50);
            Solriria.getSession().forgetPassword(req, this);
        } else if (v.getId() == R.id.password_eye) {
            // Compared by identity with the shared singleton, so any other transformation,
            // HideReturns included, counts as visible and the next tap hides the text again.
            if (mPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mPasswordEye.setImageResource(R.mipmap.password_eye);
                mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPasswordEye.setImageResource(R.mipmap.password_eye_close);
                mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Posted so the cursor moves to the end after the new transformation has been applied
            // to the text.
            mPassword.post(()-> mPassword.setSelection(mPassword.getText().length()));
        } else if (v.getId() == R.id.confirm_password_eye) {
            if (mConfirmPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mConfirmPasswordEye.setImageResource(R.mipmap.password_eye);
                mConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mConfirmPasswordEye.setImageResource(R.mipmap.password_eye_close);
                mConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mConfirmPassword.post(()-> mConfirmPassword.setSelection(mConfirmPassword.getText().length()));
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response instanceof GetNowTimestampResp) {
            String nonce = null;
            String timestamp = null;
            String appId = null;
            String sign = null;
            // On a failed timestamp response the four values stay null and the SMS request below
            // is still sent with them.
            if (response.isSuccess()) {
                OpenNowTimestamp data = ((GetNowTimestampResp) response).getData();
                nonce = data.getNonce();
                timestamp = data.getTimestamp();
                appId = data.getAppId();
                // The signed string is fixed as appId, timestamp, nonce, appSecret joined with
                // "&"; changing the order, a key name or a separator changes the SHA-256. For
                // appId=a1, timestamp=100, nonce=n and appSecret=s, the input is
                // "appId=a1&timestamp=100&nonce=n&appSecret=s".
                sign = EncryptUtils.getSHA256("appId=" + data.getAppId() + "&timestamp=" + data.getTimestamp() + "&nonce=" + data.getNonce() + "&appSecret=" + data.getAppSecret());
            }

            GetSmsCodeReq req = new GetSmsCodeReq();
            req.setNonce(nonce);
            req.setTimestamp(timestamp);
            req.setAppId(appId);
            req.setSign(sign);
            req.setPhone(Objects.requireNonNull(mPhone.getText()).toString().trim());
            req.setSmsType(9);
            // Unboxes the Boolean passed to getNowTimestamp in onClick, true when the voice option
            // was picked.
            req.setVoice((Boolean) response.getPositionParams(0));
            // Phone and country are read again here, so edits made while the timestamp call was
            // running go into the SMS request.
            req.setCountryCode(mCountry.getSelectCountry(this).getCode());
            Solriria.getSession().getSmsCode(req, this);
        } else if (response instanceof GetSmsCodeResp) {
            if (response.isSuccess()) {
                mSend.setText(R.string.text_send_success);
                // Starts the countdown; its first tick, one second later, shows 59.
                mHandler.postDelayed(runnable, 1000);
                mSmsCode.requestFocus();
                return;
            }
            // On failure the button shows the fail text, then one second later is re-enabled with
            // the retry text; mTimer is left untouched.
            mSend.setText(R.string.text_send_fail);
            mSend.postDelayed(() -> {
                mSend.setEnabled(true);
                mSend.setText(R.string.text_retry_sms);
            }, 1000);
            ToastUtil.warning(this, response.getMessage());
        } else if (request instanceof ForgetPasswordReq) {
            mSubmit.setEnabled(true);
            mSubmit.setProgress(0);
            if (response.isSuccess()) {
                // On success the screen finishes and the server message is then shown as a toast.
                finish();
                ToastUtil.success(this, response.getMessage());
            } else {
                ToastUtil.warning(this, response.getMessage());
            }
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String password = mPassword.getText().toString().trim();
        String confirm = mConfirmPassword.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String code = mSmsCode.getText().toString().trim();
        // Example: phone, code and password filled but confirm empty gives false, so submit stays
        // disabled.
        setSubEnable(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only CountryAdapter clicks are handled; a null item leaves the dialog open and the
        // selection unchanged.
        if (adapter instanceof CountryAdapter) {
            OpenCountry country = ((CountryAdapter)adapter).getItem(position);
            if (country != null) {
                mCountry.dismiss();
                mCountry.setSelectCountry(country);
                updateCountry();
            }
        }
    }

    /**
     * Each run lowers mTimer and reposts itself: starting at 60 it shows 59 down to 0 over 60
     * ticks, and the 61st run, seeing 0, re-enables the button and resets mTimer to 60.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 1秒后执行的操作，例如更新UI
            if (mTimer > 0) {
                mTimer--;
                mSend.setText(getString(R.string.text_sms_timer, mTimer));
                mHandler.postDelayed(this, 1000); // 再次延迟1秒执行
            } else {
                // Drops any copy still queued; this branch does not repost, so the countdown stops
                // here.
                mHandler.removeCallbacks(this);
                mSend.setEnabled(true);
                mSend.setText(R.string.text_retry_sms);
                mTimer = 60;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so the runnable does not touch views after the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);
    }
}
