/*
 * Settings page; tapping change_pwd opens ChangePwdActivity with the signed-in user's token in the
 * "token" extra.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.view.View;

import com.solriria.driver.R;

/**
 * 设置：账号的设置，修改密码（与登录时要求修改密码同一个页面，带当前 token）
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        findViewById(R.id.change_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_pwd) {
            startActivity(new Intent(this, ChangePwdActivity.class).putExtra("token", getCurrentUser().getToken()));
        }
    }
}
