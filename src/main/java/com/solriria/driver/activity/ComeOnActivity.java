/*
 * Hosts the refuel platform's web page in a WebView and links it to native navigation and payment
 * apps. The static start method asks for location permission and records AMap privacy consent
 * before this activity opens. onInitValue then configures the WebView, loads the entry URL whether
 * or not permission was granted, and installs the JavaScript object, the URL interceptor and the
 * chrome client. CustomNavigationJsObject holds the state shared between the page and native code:
 * the page stores a header name and value through it, and the URL interceptor attaches that header
 * to requests bound for the platform host. Pressing back steps through the web history before the
 * screen closes.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.solriria.driver.R;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.MapsUtils;
import com.solriria.driver.view.WebViewHighProgress;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.HashMap;
import java.util.Map;

public class ComeOnActivity extends BaseActivity {
    /**
     * Location permissions checked both by start before launching and by onInitValue before the
     * page loads.
     */
    public static String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Created in onCustomContentView and used by every later callback, so onInitValue depends on
     * that method having run first.
     */
    private WebViewHighProgress mWeb;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setTitleName(R.string.label_come_on);

        // Settings are applied before the first load, so the entry page already has DOM storage,
        // zoom and the wide viewport.
        final WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("utf-8");
        // Passing true also drops disk-cached files, so each opening of the screen fetches the
        // page anew.
        mWeb.clearCache(true);
        // This replaces the whole default user agent string rather than appending to it, so the
        // server sees only this value.
        settings.setUserAgentString("solririaAndroid");
        // Denial does not block the page: both outcomes call loadUrl, so the page loads either way
        // and only the prompt differs.
        if (!hasPermission(PERMISSIONS)) {
            onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    loadUrl();
                }

                @Override
                public void onDenied(String message) {
                    loadUrl();
                }
            });
        } else {
            loadUrl();
        }

        final CustomNavigationJsObject customNavigation = new CustomNavigationJsObject(this);
        // Exposed to page scripts under the global name czb; the URL interceptor below reads the
        // same instance to get the extra header.
        mWeb.addJavascriptInterface(customNavigation, "czb");

        mWeb.setWebViewClient(new WebViewClient() {
            // Every branch returns true, so the WebView never follows a link on its own: payment
            // schemes go to other apps, route links and map web pages are swallowed, and every
            // other URL is reloaded here by hand.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                    // Steps the WebView back one history entry before the external app is
                    // launched.
                    mWeb.goBack();
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        // When the intent cannot be started, a payment error toast is shown and
                        // the URL is still consumed.
                        ToastUtil.error(ComeOnActivity.this, R.string.toast_come_on_pay_error);
                    }
                    return true;
                } else if (url.startsWith("androidamap://route")) {
                    // Route links are consumed with no action, so no map app is opened from them.
                    return true;
                } else if (url.startsWith("http://ditu.amap.com") || url.startsWith("https://ditu.amap.com")) {
                    // amap web pages are not loaded
                } else {
                    // the page's header goes only to the refuel platform's own pages
                    if (customNavigation.getKey() != null && "open.czb365.com".equals(Uri.parse(url).getHost())) {
                        // Example: after the page calls setExtraInfoHead with name X and value 1,
                        // a link on the platform host loads with header X: 1. A link to any other
                        // host, or any link followed before a header is set, loads without it.
                        Map<String, String> headers = new HashMap<>();
                        headers.put(customNavigation.getKey(), customNavigation.getValue());
                        view.loadUrl(url, headers);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

        });
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to the requesting origin and asks the WebView to retain the
                // grant, so the page is not asked again.
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards each progress value, from 0 to 100, to the WebView's own progress
                // display.
                mWeb.onWebProgressChanged(newProgress);
            }

        });

    }


    /**
     * Bridge between page scripts and native code; key and value stay null until the page calls
     * setExtraInfoHead.
     */
    public class CustomNavigationJsObject {
        private final BaseActivity activity;
        private String key;
        private String value;

        CustomNavigationJsObject(BaseActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void startNavigate(String key, String value, String from, String to) {
            // called on the bridge's thread: the dialogs are shown on the main thread
            mWeb.post(() -> {
                // A missing start or end point shows an error dialog with only a confirm button,
                // and nothing else happens.
                if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                    new ConfirmDialog().setContent(R.string.text_come_on_nav_dialog_error).setHiddenCancel(true).show(getSupportFragmentManager(), "nav_come_on_error");
                    return;
                }
                // Navigation starts only when the user confirms; from and to are passed unchanged
                // to MapsUtils.canMaps with an empty last argument.
                new ConfirmDialog().setContent(R.string.text_come_on_nav_dialog).setOnConfirmListener(view -> {
                    MapsUtils.canMaps(activity, from, to, "");
                }).show(getSupportFragmentManager(), "nav_come_on");
            });
        }

        @JavascriptInterface
        public void setExtraInfoHead(String key, String value) {
            // Each call overwrites the earlier pair, so at most one header is sent, and it applies
            // from the next intercepted link.
            setKey(key);
            setValue(value);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private void loadUrl() {
        // Entry page on the platform host; the signed-in user's phone number goes in the
        // platformCode query parameter, so getCurrentUser must return a user here.
        mWeb.loadUrl("https://open.czb365.com/redirection/todo?platformType=YOUR_PLATFORM_TYPE&platformCode=" + getCurrentUser().getPhone());
    }

    @Override
    public View onCustomTitleRight(TextView view) {
        // Puts an X icon on the right of the title bar; tapping it finishes the screen through
        // onRightClickListener.
        final MaterialMenuView menuView = new MaterialMenuView(this);
        menuView.setState(MaterialMenuDrawable.IconState.X);
        menuView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return menuView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        finish();
    }

    @Override
    public View onCustomContentView() {
        mWeb = new WebViewHighProgress(this);
        return mWeb;
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and closes the screen only when there is nothing left
        // to go back to.
        if (mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here, after super.onDestroy, so it lives as long as the
        // activity.
        mWeb.destroy();
    }

    /**
     * Launch entry for this screen. With permissions held it opens at once. Otherwise an
     * explanation dialog comes first, the permission request runs only when the user confirms, and
     * a denial shows a warning toast without opening the screen.
     */
    public static void start(final BaseActivity activity, final Intent intent) {
        if (!activity.hasPermission(ComeOnActivity.PERMISSIONS)) {
            new ConfirmDialog().setContent(R.string.text_map_location_tips).setOnConfirmListener(view -> {
                activity.onPermissionChecker(ComeOnActivity.PERMISSIONS, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Privacy consent is reported to the AMap SDK before the intent starts, in
                        // the same order as the branch that already holds permission.
                        AMapLocationClient.updatePrivacyShow(activity, true, true);
                        AMapLocationClient.updatePrivacyAgree(activity, true);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.warning(activity, R.string.text_gps_permission_error);
                    }
                });

            }).show(activity.getSupportFragmentManager(), "map_location_content");
        } else {
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            activity.startActivity(intent);
        }
    }

}
