/*
 * Shows the driver circle web page by building its address from the user token, the app version
 * code and the car OA flag, then loading it in the inherited web view. A click on web_close flags
 * the history for clearing and loads that address again. Back steps through web history, and each
 * title change sets the header, shows back controls only when there is history, and notifies the
 * main activity.
 */
package com.solriria.driver.fragment;

import android.text.TextUtils;
import android.view.View;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.MainActivity;
import com.work.util.AppUtils;

public class CircleFragment extends WebViewFragment {

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mClose.setVisibility(View.GONE);
    }

    @Override
    protected void loadWebUrl() {

        StringBuilder builder = new StringBuilder();
        builder.append("https://h5.app.example/#/")
                .append("pages/circle/circle")
                .append("?token=")
                .append(getUser().getToken())
                .append("&role=driver")
        ;

        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(mActivity);
        // When app info is null, the version parameter is left out and the rest of the address
        // still loads.
        if (appInfo != null) {
            builder.append("&version=").append(appInfo.getVersionCode());
        }
        builder.append("&isCarOA=").append(SolririaApplication.isCarOA());

        mWeb.loadUrl(builder.toString());
    }

    public void loadCircleUrl() {
        // Reloads only when there is no history, so a page reached by navigation is left as it is.
        if (mWeb != null && !mWeb.canGoBack()) {
            mWeb.reload();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.web_close) {
            mWeb.setNeedClearHistory();
            loadWebUrl();
        }
    }

    @Override
    public void onBack() {
        // At the first page this does nothing.
        if (mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
        }
    }

    @Override
    public void onWebTitleChange(String title) {
        //标题为空或为网址时，使用默认的圈子标题
        if (!TextUtils.isEmpty(title) && !title.startsWith("http") && !title.contains("/#/")) {
            mWebTitle.setText(title);
        } else {
            mWebTitle.setText(R.string.tab_circle);
        }
        if (mWeb.canGoBack()) {
            mBack.setVisibility(View.VISIBLE);
            mBackTitle.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
            mBackTitle.setVisibility(View.GONE);
        }
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).carCircleTypeList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check means destroy is skipped if the web view was never set.
        if (mWeb != null) {
            mWeb.destroy();
        }
    }

    @Override
    public int onCustomContentId() {
        return R.layout.fragment_circle;
    }
}
