/*
 * Hosts a single WebViewFragment, passes it the starting intent's extras as arguments, and routes
 * the back key to it. Callers build the intent through getWebIntent, and onCustomContentView
 * supplies the container the fragment is added to.
 */
package com.solriria.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.solriria.driver.R;
import com.solriria.driver.fragment.WebViewFragment;

/**
 * 网页：WebViewFragment 加载 extra "WebHighActivity" 给出的网址（还可带 "UA"、"CheckLocation"）
 */
public class WebHighActivity extends BaseActivity {

    protected WebViewFragment mWebFragment;

    public static void startWebView(Context context, String url) {
        context.startActivity(getWebIntent(context, WebHighActivity.class, url));
    }

    static Intent getWebIntent(Context context, Class<?> cls, String url) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(WebHighActivity.class.getSimpleName(), url);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public boolean isShowTitleBar() {
        // 网页自带标题栏（返回、标题、关闭）
        return false;
    }

    @Override
    public View onCustomContentView() {
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction in onInitValue targets this id.
        container.setId(R.id.container);
        return container;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // When the activity is recreated, the fragment manager restores the tagged fragment, so it
        // is reused instead of adding a second one.
        mWebFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web");
        if (mWebFragment == null) {
            mWebFragment = new WebViewFragment();
            // All extras are passed on, so the URL, "UA" and "CheckLocation" all reach the
            // fragment.
            mWebFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mWebFragment, "web")
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebFragment != null && mWebFragment.isAdded()) {
            // Back is handed entirely to the fragment; super runs only when no fragment is
            // attached.
            mWebFragment.onBack();
        } else {
            super.onBackPressed();
        }
    }
}
