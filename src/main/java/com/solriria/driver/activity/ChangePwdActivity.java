/*
 * Checks that the new password was entered the same way twice, sends it with a token passed in by
 * the opening screen, then restores the saved user's token and closes on success. The token swap
 * spans two methods: onClick sets the token in the API parameters before changePassword, and
 * onResult puts the saved one back. Any request sent in between therefore carries the passed-in
 * token.
 */
package com.solriria.driver.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.solriria.driver.R;
import com.solriria.driver.model.UserApi;
import com.work.api.open.ApiClient;
import com.work.api.open.Solriria;
import com.work.api.open.model.ForgetPasswordReq;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

/**
 * 修改密码：新密码输两次，用打开它的页面传来的 token（"token"；登录后强制修改时用户尚未保存）修改，成功后关闭，回到登录页或设置页
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private ActionProcessButton mSubmit;
    private EditText mPassword;
    private EditText mConfirmPassword;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSubmit = findViewById(R.id.submit);
        mPassword = findViewById(R.id.password);
        mConfirmPassword = findViewById(R.id.confirm_password);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(this);
        String pass = mPassword.getText().toString().trim();
        // Both fields are trimmed, so a password of only spaces counts as empty, and the field
        // hint is shown as the error.
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.error(this, mPassword.getHint());
            return;
        }
        // The comparison uses the trimmed texts, so "abc " and "abc" count as a match.
        if (!pass.equals(mConfirmPassword.getText().toString().trim())) {
            ToastUtil.error(this, R.string.toast_no_password);
            return;
        }
        ForgetPasswordReq req = new ForgetPasswordReq();
        req.setPassword(pass);
        // The button is disabled and set to half progress so it cannot be tapped again during the
        // request. onResult undoes both whatever the outcome.
        mSubmit.setEnabled(false);
        mSubmit.setProgress(50);
        // 请求期间带上登录页传来的 token，结果回来后还原为保存的用户的
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(getIntent().getStringExtra("token"));
        Solriria.getSession().changePassword(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Only the password request is handled here; other responses stop at the base class.
        if (request instanceof ForgetPasswordReq) {
            ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(getCurrentUser().getToken());
            mSubmit.setEnabled(true);
            mSubmit.setProgress(0);
            if (response.isSuccess()) {
                ToastUtil.success(this, response.getMessage());
                finish();
            } else {
                ToastUtil.warning(this, response.getMessage());
            }
        }
    }
}
