/*
 * Drives the driver app's sign-in screen. A phone number with its country code is paired either
 * with an SMS or voice code or with a password, and there is also a one-tap carrier number login.
 * Every code request and every login takes two steps: a click asks the session for a server
 * timestamp tagged "smsCode" or "login", and onResult signs the returned values with SHA-256
 * before sending the real request. The radio group picks which secret field counts, and the shared
 * text watcher keeps submit enabled only while that field and the phone are filled. A successful
 * login saves the user and replaces the task with MainActivity.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.adapter.CountryAdapter;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.dialog.ContactServiceDialog;
import com.solriria.driver.dialog.CountryDialog;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.utils.LanguageUtils;
import com.dd.processbutton.iml.ActionProcessButton;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.analytics.MobclickAgent;
import com.work.api.open.Solriria;
import com.work.api.open.model.AliPhoneResp;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.GetNowTimestampResp;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.RegAndLoginReq;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenCountry;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenNowTimestamp;
import com.work.util.AppUtils;
import com.work.util.EncryptUtils;
import com.work.util.KeyboardUtils;
import com.work.util.SLog;
import com.work.util.SharedUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * One instance acts as text watcher, click listener, country-list item listener and radio
 * listener, so each callback must first check which view or adapter called it.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Preference key for the last chosen mode. onInitValue reads it with a default of true (SMS
     * mode), and onCheckedChanged writes it on every switch.
     */
    private static final String LOGIN_TYPE_SMS = "login_type_sms";
    private EditText mPassword;
    private View mPasswordLayout;
    private EditText mSmsCode;
    private MaterialEditText mPhone;
    private TextView mSend;
    private ActionProcessButton mSubmit;
    private TextView mForget;
    private CountryDialog mCountry;
    private CheckBox mCheckedXY;
    private View mXyLayout;
    private View mSmsLayout;
    private RadioButton mSmsLogin;
    private RadioButton mPwdLogin;
    private RadioGroup mLoginGroup;
    private TextView mLang;
    private ImageView mPasswordEye;
    /**
     * Built only in onResult's successful AliPhoneResp branch and null until then, so the uses
     * outside its own token listener check for null first.
     */
    private PhoneNumberAuthHelper mPhoneNumAuth;

    /**
     * Seconds left before a code can be requested again. runnable takes one off per tick and puts
     * it back to 60 once it reaches zero.
     */
    private int mTimer = 60;
    private Handler mHandler;

    @Override
    public void onInitView() throws Exception {
        // Only looks up views and wires the agreement, privacy and country links here; the
        // remaining listeners are attached in onInitValue.
        super.onInitView();
        mLoginGroup = findViewById(R.id.login_group);
        mSmsLogin = findViewById(R.id.sms_type);
        mPwdLogin = findViewById(R.id.pwd_type);
        mPassword = findViewById(R.id.password);
        mPasswordLayout = findViewById(R.id.password_layout);
        mPasswordEye = findViewById(R.id.password_eye);
        mSmsLayout = findViewById(R.id.sms_layout);
        mSubmit = findViewById(R.id.submit);
        mSmsCode = findViewById(R.id.sms_code);
        mPhone = findViewById(R.id.phone);
        mSend = findViewById(R.id.send);
        mForget = findViewById(R.id.forget);
        mCheckedXY = findViewById(R.id.checked_xy);
        mLang = findViewById(R.id.lang);
        TextView mVersion = findViewById(R.id.version);
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
        // When no app info comes back, the version view keeps whatever text the layout gives it.
        if (appInfo != null) {
            mVersion.setText(getString(R.string.text_version, appInfo.getVersionName()));
        }
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.conceal).setOnClickListener(this);
        findViewById(R.id.country_change).setOnClickListener(this);
        // The CarOA variant swaps in its own logo; the null check covers a layout that has no logo
        // view.
        if (SolririaApplication.isCarOA()) {
            ImageView logo = findViewById(R.id.logo);
            if (logo != null) {
                logo.setImageResource(R.mipmap.logo_caroa);
            }
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Submit starts disabled; onTextChanged turns it on once the required fields hold text.
        setSubEnable(false);
        mForget.setOnClickListener(this);
        // The radio listener is registered before the saved mode is restored below, so that
        // restoring the mode can fire onCheckedChanged and show the matching layout.
        mLoginGroup.setOnCheckedChangeListener(this);
        mSubmit.setOnClickListener(this);
        mSmsCode.addTextChangedListener(this);
        mSend.setOnClickListener(this);
        mPhone.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mPasswordEye.setOnClickListener(this);
        mLang.setOnClickListener(this);
        findViewById(R.id.contact_service).setOnClickListener(this);
        // Bound to the main looper, so the countdown text updates run on the UI thread.
        mHandler = new Handler(getMainLooper());
        mCountry = new CountryDialog().setItemClickListener(this);
        // Prefills the phone with the value stored under the key "LoginActivity".
        mPhone.setText(SharedUtils.getString("LoginActivity"));
        // Restores SMS or password mode. When this changes the checked button, onCheckedChanged
        // shows the matching fields and recomputes the submit state.
        mLoginGroup.check(SharedUtils.getBoolean(LOGIN_TYPE_SMS, true) ?
                R.id.sms_type : R.id.pwd_type);
        // Posted so that it runs after the text set above is in place; it puts the cursor at the
        // end of the prefilled number.
        mPhone.post(() -> mPhone.setSelection(Objects.requireNonNull(mPhone.getText()).length()));

        // The agreement overlay is shown on every initialisation of this screen.
        showXy();
    }

    /**
     * Only a Chinese locale gets clickable agreement and privacy links in the overlay text; other
     * languages keep the layout text. Cancel just hides the overlay, while confirm also starts the
     * one-tap request and restores the white status bar.
     */
    private void showXy() {
        String lang = setLang();
        mXyLayout = findViewById(R.id.xy_layout);
        mXyLayout.setVisibility(View.VISIBLE);
        // Makes the status bar transparent (alpha 50) while the overlay covers the screen;
        // setStatusBar puts the white style back on confirm.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.transparent), 50);
        String xyString = getString(R.string.text_xy_dialog);
        if ("zh".equals(lang)) {
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.text_agreement));
            list.add(getString(R.string.text_conceal));
            TextView content = findViewById(R.id.content);
            // getClickSpan turns the two listed titles into spans. The handler tells them apart by
            // the view's tag, and any tag other than the agreement title opens the privacy page.
            content.setText(StringUtils.getClickSpan(xyString, list, view -> {
                String tag = (String) view.getTag();
                if (getString(R.string.text_agreement).equals(tag)) {
                    WebHighActivity.startWebView(this, getString(SolririaApplication.isCarOA() ? R.string.user_agreement_caroa : R.string.user_agreement));
                } else {
                    WebHighActivity.startWebView(this, getString(SolririaApplication.isCarOA() ? R.string.user_conceal_caroa : R.string.user_conceal));
                }
            }, ContextCompat.getColor(this, R.color.color_2da0f0)));
            // The spans only receive taps with LinkMovementMethod, and the transparent highlight
            // stops a coloured flash when one is tapped.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        }
        findViewById(R.id.cancel).setOnClickListener(v -> mXyLayout.setVisibility(View.GONE));
        findViewById(R.id.confirm).setOnClickListener(v -> {
            requestPhoneAuthInfo();
            mXyLayout.setVisibility(View.GONE);
            setStatusBar();
        });
    }

    /**
     * Maps the locale's language to an index in R.array.language: zh to 0, en to 1, th to 2, and
     * anything else to 3. That order must match the picker switch in onClick. It returns the raw
     * language code, which showXy compares with "zh".
     */
    private String setLang() {
        String[] lang = getResources().getStringArray(R.array.language);
        String language = LanguageUtils.getCurrentLocale(this).getLanguage();
        String langValue;
        if ("zh".equalsIgnoreCase(language)) {
            langValue = lang[0];
        } else if ("en".equalsIgnoreCase(language)) {
            langValue = lang[1];
        } else if ("th".equalsIgnoreCase(language)) {
            langValue = lang[2];
        } else {
            langValue = lang[3];
        }
        mLang.setText(langValue);
        return language;
    }

    /**
     * The CarOA variant skips the one-tap flow entirely; otherwise the helper is only built later,
     * in onResult's AliPhoneResp branch.
     */
    private void requestPhoneAuthInfo() {
        if (!SolririaApplication.isCarOA()) {
            Solriria.getSession().getSInfo(LoginActivity.this);
        }
    }

    /**
     * Runs on every resume and after a country is picked, so the floating label always shows the
     * dialog's current selection as "Name(code text)".
     */
    private void updateCountry() {
        OpenCountry oldSelectCountry = mCountry.getSelectCountry(this);
        String label = oldSelectCountry.getName() + "(" + getString(R.string.text_country_code, oldSelectCountry.getNumber()) + ")";
        mPhone.setFloatingLabelText(label);
    }

    /**
     * Both branches set the drawable and the enabled state together, so the button's colour always
     * matches whether it can be clicked.
     */
    private void setSubEnable(boolean isEnable) {
        if (isEnable) {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_2da0f0_radius_5));
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_dbe7ef_radius_5));
            mSubmit.setEnabled(false);
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        // Translucent navigation is cleared first; while it is set, the navigation bar colour set
        // below is not applied.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        // The flags are ORed into the current visibility so that other flags are kept. Dark
        // navigation icons are added only on API 26 and later, where that flag exists.
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public int getInsetsStatusColor() {
        return R.color.white;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean smsEnable;
        int checkedRadioButtonId = mLoginGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.sms_type) {
            smsEnable = !TextUtils.isEmpty(mSmsCode.getText().toString().trim())
                    && !TextUtils.isEmpty(Objects.requireNonNull(mPhone.getText()).toString().trim());
        } else {
            smsEnable = !TextUtils.isEmpty(mPassword.getText().toString().trim())
                    && !TextUtils.isEmpty(Objects.requireNonNull(mPhone.getText()).toString().trim());
        }
        setSubEnable(smsEnable);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Read up front for every branch, though only the send branch checks it for emptiness.
        String phone = Objects.requireNonNull(mPhone.getText()).toString().trim();
        int id = v.getId();
        if (id == R.id.submit) {
            KeyboardUtils.hideSoftInput(this);
            // While the agreement box is unticked, nothing is sent; the user only gets a toast.
            if (!mCheckedXY.isChecked()) {
                ToastUtil.info(this, R.string.toast_bottom_xy);
                return;
            }
            // This only fetches the timestamp; the login request itself is built in onResult. The
            // button stays disabled at progress 50 until an AppLoginResp resets it.
            Solriria.getSession().getNowTimestamp(this, "login");
            mSubmit.setEnabled(false);
            mSubmit.setProgress(50);
        } else if (id == R.id.send) {  //發送短訊
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.error(this, mPhone.getHint().toString());
                return;
            }
            // Picker position 0 asks for an SMS code and position 1 for a voice code. The boolean
            // position == 1 travels as the second positional parameter and ends up in setVoice.
            showPickerPopup(new String[]{getString(R.string.hint_sms_code), getString(R.string.hint_voice_code)}, (picker, data, position, index) -> {
                // Send stays disabled until the countdown ends or a failed request re-enables it.
                mSend.setEnabled(false);
                mSend.setText(R.string.text_sending);
                Solriria.getSession().getNowTimestamp(this, "smsCode", position == 1);
            });
        } else if (id == R.id.contact_service) {  //联系客服
            ContactServiceDialog.open(this);
        } else if (id == R.id.agreement) {
            WebHighActivity.startWebView(this, getString(SolririaApplication.isCarOA() ? R.string.user_agreement_caroa : R.string.user_agreement));
        } else if (id == R.id.conceal) {
            WebHighActivity.startWebView(this, getString(SolririaApplication.isCarOA() ? R.string.user_conceal_caroa : R.string.user_conceal));
        } else if (id == R.id.country_change) {  //切換國家區號
            mCountry.show(getSupportFragmentManager(), "country");
        } else if (id == R.id.forget) {  //忘記密碼
            startActivity(new Intent(this, ForgetActivity.class));
        } else if (id == R.id.password_eye) {  //是否顯示密碼
            // Compares against the shared PasswordTransformationMethod instance to see whether the
            // password is masked, then switches both the method and the eye icon.
            if (mPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                mPasswordEye.setImageResource(R.mipmap.password_eye);
                mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPasswordEye.setImageResource(R.mipmap.password_eye_close);
                mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Posted so the cursor goes back to the end of the password after the transformation
            // changes.
            mPassword.post(() -> mPassword.setSelection(mPassword.getText().length()));
        } else if (id == R.id.lang) {  //切换语言
            // Positions follow R.array.language in the same order setLang uses: 0 simplified
            // Chinese, 1 US English, 2 Thai, 3 Arabic. Each choice hands LoginActivity.class to
            // applyLanguage.
            showPickerPopup(getResources().getStringArray(R.array.language), (picker, data, position, index) -> {
                switch (position) {
                    case 0:
                        LanguageUtils.applyLanguage(this, Locale.SIMPLIFIED_CHINESE, LoginActivity.class);
                        break;
                    case 1:
                        LanguageUtils.applyLanguage(this, Locale.US, LoginActivity.class);
                        break;
                    case 2:
                        LanguageUtils.applyLanguage(this, new Locale("th", "TH"), LoginActivity.class);
                        break;
                    case 3:
                        LanguageUtils.applyLanguage(this, new Locale("ar", "AR"), LoginActivity.class);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the phone label follows the country stored by the dialog.
        updateCountry();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response instanceof GetNowTimestampResp) {
            // All four values stay null when the timestamp request fails, and the follow-up
            // request is still sent with those nulls.
            String nonce = null;
            String timestamp = null;
            String appId = null;
            String sign = null;
            if (response.isSuccess()) {
                OpenNowTimestamp timestampResp = ((GetNowTimestampResp) response).getData();
                nonce = timestampResp.getNonce();
                timestamp = timestampResp.getTimestamp();
                appId = timestampResp.getAppId();
                //签名 sign=Sha256(appId&timestamp&nonce&appSecret)，appSecret只参与签名，不单独传输
                StringBuilder sb = new StringBuilder();
                // The signed string has the fixed order appId, timestamp, nonce, appSecret. For
                // example appId "a", timestamp "1", nonce "x" and secret "s" give
                // "appId=a&timestamp=1&nonce=x&appSecret=s", which is then hashed.
                sb.append("appId=").append(timestampResp.getAppId());
                sb.append("&timestamp=").append(timestampResp.getTimestamp());
                sb.append("&nonce=").append(timestampResp.getNonce());
                sb.append("&appSecret=").append(timestampResp.getAppSecret());
                sign = EncryptUtils.getSHA256(sb.toString());//签名算法采用sha256
            }
            // Positional parameter 0 is the tag passed in onClick. It sends the same timestamp
            // response either to the code request or to the login request.
            String positionParams = (String) response.getPositionParams(0);
            if ("smsCode".equals(positionParams)) {
                GetSmsCodeReq req = new GetSmsCodeReq();
                req.setNonce(nonce);
                req.setTimestamp(timestamp);
                req.setAppId(appId);
                req.setSign(sign);
                req.setPhone(Objects.requireNonNull(mPhone.getText()).toString());
                req.setSmsType(2);//短信类型：登录
                // Parameter 1 exists only on "smsCode" calls, where it holds the Boolean set from
                // the picker position.
                req.setVoice((Boolean) response.getPositionParams(1));//是否语音
                // The country code is read when the response arrives, not when the button was
                // clicked.
                req.setCountryCode(mCountry.getSelectCountry(this).getCode());
                Solriria.getSession().getSmsCode(req, this);
            } else if ("login".equals(positionParams)) {
                AppLoginReq req = new AppLoginReq();
                int checkedRadioButtonId = mLoginGroup.getCheckedRadioButtonId();
                // The mode is also read at response time, and only one of code or password is put
                // on the request.
                if (checkedRadioButtonId == R.id.sms_type) {
                    req.setCode(mSmsCode.getText().toString().trim());
                } else {
                    req.setPassword(mPassword.getText().toString().trim());
                }
                req.setNonce(nonce);
                req.setTimestamp(timestamp);
                req.setAppId(appId);
                req.setSign(sign);
                req.setPhone(Objects.requireNonNull(mPhone.getText()).toString());
                req.setCountryCode(mCountry.getSelectCountry(this).getCode());
                Solriria.getSession().appLogin(req, this);
            }
        } else if (response instanceof GetSmsCodeResp) {
            if (response.isSuccess()) {
                mSend.setText(R.string.text_send_success);
                // The first tick runs one second later and shows 59; after that runnable
                // reschedules itself.
                mHandler.postDelayed(runnable, 1000);
                mSmsCode.requestFocus();
            } else {
                mSend.setText(R.string.text_send_fail);
                // On failure the fail text stays for one second, then send is re-enabled with the
                // retry text.
                mSend.postDelayed(() -> {
                    mSend.setEnabled(true);
                    mSend.setText(R.string.text_retry_sms);
                }, 1000);
                ToastUtil.warning(this, response.getMessage());
            }
        } else if (response instanceof AppLoginResp) {
            // The progress and enabled state are reset before checking success, so the button
            // works again whatever the outcome.
            mSubmit.setProgress(0);
            mSubmit.setEnabled(true);
            if (response.isSuccess()) {
                User user = ((AppLoginResp) response).getData();
                // When needChangePasswd is 1 or 2, the user is not saved. The dialog only passes
                // the returned token to ChangePwdActivity.
                if (user.getNeedChangePasswd() == 1 || user.getNeedChangePasswd() == 2) {
                    new ConfirmDialog().setContent(R.string.text_password_need_change_pwd)
                            .setOnConfirmListener(v -> startActivity(new Intent(LoginActivity.this, ChangePwdActivity.class)
                                    .putExtra("token", user.getToken()))).show(getSupportFragmentManager(), "change_pwd");
                    return;
                }
                //登录成功，保存个人信息
                UserService.getInstance().save(user);
                setUserApi();
                MobclickAgent.onProfileSignIn(user.getPhone(), "Phone");
                ((SolririaApplication) getApplication()).pushDataInit();
                // NEW_TASK together with CLEAR_TASK drops this screen from the back stack, so Back
                // from MainActivity does not return here.
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            } else {
                AppLoginResp loginResp = (AppLoginResp) response;
                OpenExtend extend = loginResp.getExtend();
                if (extend != null) {
                    // For code 107, the password field shows the attempts left as 10 minus
                    // failedLoginTimes; after 3 failures it shows 7.
                    if (loginResp.getCode() == 107) {
                        // 密码多次输入错误
                        mPassword.setError(getString(R.string.text_password_error, 10 - extend.getFailedLoginTimes()));
                    }
                }
                ToastUtil.warning(this, response.getMessage());
                //阿里云云号码認證
                if (null != mPhoneNumAuth) {
                    // Hides the one-tap loading state, if the helper exists, so the user can try
                    // again.
                    mPhoneNumAuth.hideLoginLoading();
                }
            }
        } else if (response instanceof AliPhoneResp) {
            if (response.isSuccess()) {
                // Stops here if the activity is already finishing, before the helper is created
                // and bound to it.
                if (isFinishing()) {
                    return;
                }
                // On the first listed code, the returned token is sent with regAndLogin; on the
                // second, the helper is asked for a login token; any other code is ignored.
                // Failures are only logged.
                TokenResultListener tokenResultListener = new TokenResultListener() {
                    @Override
                    public void onTokenSuccess(String s) {
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        if ("600000".equals(tokenRet.getCode())) {
                            //获取到认证Token
                            String accessToken = tokenRet.getToken();
                            RegAndLoginReq req = new RegAndLoginReq();
                            req.setAccessToken(accessToken);
                            Solriria.getSession().regAndLogin(req, LoginActivity.this);
                        } else if ("600024".equalsIgnoreCase(tokenRet.getCode())) {
                            mPhoneNumAuth.getLoginToken(LoginActivity.this, 80000);
                        }
                    }

                    @Override
                    public void onTokenFailed(String s) {
                        SLog.e("onTokenFailed>" + s);
                    }
                };
                mPhoneNumAuth = PhoneNumberAuthHelper.getInstance(this, tokenResultListener);
                //自定义授权页面样式
                String operatorInfo = mPhoneNumAuth.getCurrentCarrierName();
                String brand = null;
                if ("CMCC".equals(operatorInfo)) {
                    brand = getString(R.string.text_phone_auth_cmcc);
                } else if ("CUCC".equals(operatorInfo)) {
                    brand = getString(R.string.text_phone_auth_cucc);
                } else if ("CTCC".equals(operatorInfo)) {
                    brand = getString(R.string.text_phone_auth_ctcc);
                }
                mPhoneNumAuth.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setLogoHidden(false)
                        .setSloganText(brand) // 设置slogan文本
                        .setLogBtnText(getString(R.string.text_phone_auth_btn)) // 设置登录按钮文字
                        .setSwitchAccText(getString(R.string.text_phone_auth_switch)) // 设置切换账号文本
                        .setNavText(getString(R.string.text_phone_auth_btn)) // 设置导航栏title
                        .setStatusBarHidden(true) // 隐藏状态栏
                        .setLogoImgDrawable(ContextCompat.getDrawable(this, R.mipmap.logo)) // 设置logo图片
                        .setLogoScaleType(ImageView.ScaleType.MATRIX) // 设置Logo的ScaleType
                        .create());
                //开启SDK日志
                mPhoneNumAuth.getReporter().setLoggerEnable(true);
                // The UI config and the SDK info from the response are both set before the
                // environment check is started.
                mPhoneNumAuth.setAuthSDKInfo(((AliPhoneResp) response).getData());
                //检查一键登录环境
                mPhoneNumAuth.checkEnvAvailable(2);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof CountryAdapter) {
            CountryAdapter countryAdapter = (CountryAdapter) adapter;
            OpenCountry item = countryAdapter.getItem(position);
            if (item != null) {
                mCountry.dismiss();
                mCountry.setSelectCountry(item);
                updateCountry();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.sms_type) {
            mSmsLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mPasswordLayout.setVisibility(View.GONE);
            mSmsLayout.setVisibility(View.VISIBLE);
            mForget.setVisibility(View.GONE);
            SharedUtils.putData(LOGIN_TYPE_SMS, true);
        } else {
            mPwdLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mSmsLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mPasswordLayout.setVisibility(View.VISIBLE);
            mSmsLayout.setVisibility(View.GONE);
            mForget.setVisibility(View.VISIBLE);
            SharedUtils.putData(LOGIN_TYPE_SMS, false);
        }
        // Needed because switching modes changes which field counts. For example, with the phone
        // and password filled, switching to SMS with an empty code disables submit.
        onTextChanged(null, 0, 0, 0);
    }

    /**
     * Counts mTimer down once a second by reposting itself on mHandler. At zero it re-enables send
     * with the retry text and sets the timer back to 60 for the next request.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mTimer > 0) {
                mTimer--;
                mSend.setText(getString(R.string.text_sms_timer, mTimer));
                mHandler.postDelayed(this, 1000);
            } else {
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
        // Removes any pending countdown tick so it does not run against this screen after it is
        // destroyed. Any exception from closing the one-tap login page is ignored.
        mHandler.removeCallbacks(runnable);
        try {
            if (null != mPhoneNumAuth) {
                mPhoneNumAuth.quitLoginPage();
            }
        } catch (Exception e) {

        }
    }
}
