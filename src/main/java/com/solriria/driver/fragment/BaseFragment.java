/*
 * Base for the app's pull-to-refresh fragments. It keeps the host BaseActivity in mActivity and
 * applies the saved language on attach and again when the view is built. It hides the soft
 * keyboard on stop and passes user and login checks to the activity.
 */
package com.solriria.driver.fragment;

import android.content.Context;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.utils.LanguageUtils;
import com.work.api.open.model.User;
import com.work.util.KeyboardUtils;
import com.pelrono.fragment.PullToRefreshFragment;

public abstract class BaseFragment extends PullToRefreshFragment {

    public BaseActivity mActivity;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mActivity = (BaseActivity)getActivity();
        if (mActivity != null) {
            // 设置语言
            LanguageUtils.applyLanguage(mActivity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity, so every host of
        // these fragments must extend it.
        mActivity = (BaseActivity) context;
        // 设置语言
        LanguageUtils.applyLanguage(mActivity);
    }

    public User getUser() {
        return mActivity.getCurrentUser();
    }

    public boolean isLogin() {
        return isLogin(BaseActivity.LoginTips.normal);
    }

    public boolean isLogin(BaseActivity.LoginTips tips) {
        // Reads getActivity() instead of mActivity, so a detached fragment returns false rather
        // than throwing.
        BaseActivity activity = (BaseActivity)getActivity();
        if (activity == null) {
            return false;
        }
        return activity.isLogin(tips);
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardUtils.hideSoftInput(mActivity);
    }

    public CharSequence getTitle() {
        if (null == mActivity) return null;
        return getString(R.string.app_name);
    }
}
