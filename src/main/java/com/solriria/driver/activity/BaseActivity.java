/*
 * Common base for the driver screens. It applies the saved language before the parent creates the
 * layout. It reads login state from the token of the user held by UserService and copies that
 * token into the API parameters and shared preferences. A response with code -1 while a token is
 * present signs the user out and opens the login screen for a result. Results that reach the
 * activity are also passed on to every fragment it holds.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.android.BaseHomeActivity;
import com.solriria.driver.factory.SharedManager;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.model.UserApi;
import com.solriria.driver.utils.LanguageUtils;
import com.umeng.analytics.MobclickAgent;
import com.work.api.open.ApiClient;
import com.work.api.open.Solriria;
import com.work.api.open.model.User;
import com.work.util.ToastUtil;

/**
 * 司机端页面的基类：当前用户、登录状态、登录失效（code -1）回到登录页，结果转给页面里的 Fragment
 */
public class BaseActivity extends BaseHomeActivity {

    /**
     * 未登录时的提示方式
     */
    public enum LoginTips {
        /**
         * 提示先登录
         */
        normal
    }

    /**
     * 登录页的请求码
     */
    public static final int LOGIN_CODE = 0x3f02;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 布局之前设置语言
        LanguageUtils.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 保存的当前用户，没有时为空的 User（Context 已有 getUser，故名 getCurrentUser）
     */
    public User getCurrentUser() {
        return UserService.getInstance().getUser();
    }

    public boolean isLogin() {
        // By default, the user is warned when not logged in.
        return isLogin(LoginTips.normal);
    }

    /**
     * 有 token 即已登录；未登录时按 tips 提示
     */
    public boolean isLogin(LoginTips tips) {
        // A null or empty token counts as logged out.
        boolean login = !TextUtils.isEmpty(getCurrentUser().getToken());
        if (!login && tips == LoginTips.normal) {
            ToastUtil.warning(this, "请先登录");
        }
        return login;
    }

    /**
     * 当前用户的 token 带到每个请求（新接口的公共参数，旧接口 Event 读 SharedManager 的 "token"）
     */
    public void setUserApi() {
        String token = getCurrentUser().getToken();
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(token);
        // Both places get the same token, so requests through the new and old paths carry the same
        // login.
        SharedManager.putData("token", token);
    }

    /**
     * 退出登录：解除推送别名，删除保存的用户，通知统计与服务端
     */
    public void quitUser() {
        // Runs before remove(), while the saved user still exists.
        UserService.getInstance().deleteAlias(this);
        UserService.getInstance().remove();
        MobclickAgent.onProfileSignOff();
        Solriria.getSession().logout();
    }

    /**
     * 打开登录页
     */
    public void launchLoginForResultActivity() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_CODE);
    }

    /**
     * 登录失效（code -1）时退出登录并打开登录页
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The token check stops a later -1 response, arriving after sign-out has removed the user,
        // from opening the login screen a second time.
        if (response.getCode() == -1 && !TextUtils.isEmpty(getCurrentUser().getToken())) {
            quitUser();
            launchLoginForResultActivity();
        }
    }

    /**
     * 页面发起的请求结果也转给其中的 Fragment（Fragment 自己发起的由系统直接交给它）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment in the support manager receives each result, so a fragment must check
        // requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
