/*
 * Opens the signature web page for a result; the URL travels under the "WebHighActivity" extra key
 * set by getWebIntent.
 */
package com.solriria.driver.activity;

import android.app.Activity;

/**
 * 签名网页：页面的 signature 回调把签名放进 extra "SignatureActivity" 返回
 */
public class SignatureActivity extends WebHighActivity {

    public static void startWebView(Activity activity, String url, int requestCode) {
        activity.startActivityForResult(getWebIntent(activity, SignatureActivity.class, url), requestCode);
    }
}
