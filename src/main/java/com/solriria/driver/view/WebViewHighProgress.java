/*
 * Hosts H5 pages under a thin progress bar and forwards page events and page-initiated calls to
 * one OnWebLoadListener. The WebViewClient keeps isWebError for the current main-frame load and
 * clears history after the next finished page when asked. The WebChromeClient drives the bar,
 * titles, full-screen views and file choosing. A file-chooser request waits in mFilePathCallback
 * until the host returns the picked files through fileValueCallbackResult. Page calls arrive
 * through JsBridge off the main thread and are reposted through mHandler. destroy drops queued
 * posts and the listener before the WebView is torn down.
 */
package com.solriria.driver.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * 打开 H5 页面的 WebView：顶部加载进度条，页面事件交给 OnWebLoadListener；
 * 页面经 JS 对象 "android" 调用的方法（选地点、返回、点击、登录失效、签名、扫码）也交给它。
 */
public class WebViewHighProgress extends WebView {

    /**
     * 页面加载与 H5 调用的回调
     */
    public interface OnWebLoadListener {
        void onLoadFinal();

        void onWebTitleChange(String title);

        void onLoadResource(String url);

        void onReceivedError();

        void onShowFileChooser(WebChromeClient.FileChooserParams fileChooserParams);

        void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void hideCustomView();

        void chooseLocation(String json, String funcName);

        void navigateBack(String json);

        void clickView(String json);

        void sessionExpired();

        void signature(String value);

        void scanCode(String json);
    }

    /**
     * H5 调用的 JS 对象名
     */
    public static final String JS_NAME = "android";

    private final ProgressBar mProgressBar;
    /**
     * Bound to the main looper so bridge calls reach the listener on the UI thread. destroy
     * empties its queue.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnWebLoadListener mOnWebLoadListener;
    /**
     * The page waits until a chooser callback receives a value, so each held callback is answered
     * exactly once, with files or null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Reset at every page start and set only for main-frame failures, so it describes the current
     * load alone.
     */
    private boolean isWebError;
    /**
     * Set by setNeedClearHistory and consumed by the next onPageFinished, so it applies to one
     * page only.
     */
    private boolean isNeedClearHistory;

    public WebViewHighProgress(Context context) {
        this(context, null);
    }

    public WebViewHighProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp in pixels, truncated, for example 6 px at density 2.0.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // The page sees this object as window.android. Only JsBridge methods marked
        // @JavascriptInterface can be called from the page.
        addJavascriptInterface(new JsBridge(), JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isWebError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // History is cleared once the new page has finished loading. The flag is dropped
                // first, so later pages keep their history.
                if (isNeedClearHistory) {
                    isNeedClearHistory = false;
                    clearHistory();
                }
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.onLoadFinal();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.onLoadResource(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failed images or scripts inside a page are ignored; only a failed main document
                // marks the load as an error and notifies the listener.
                if (request.isForMainFrame()) {
                    isWebError = true;
                    if (mOnWebLoadListener != null) {
                        mOnWebLoadListener.onReceivedError();
                    }
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onWebProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.onWebTitleChange(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A request still waiting is answered with null before the new one replaces it, so
                // the page is never left waiting on a lost callback.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.onShowFileChooser(fileChooserParams);
                }
                // Returning true tells WebView the app will answer the callback, here later
                // through fileValueCallbackResult.
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.showCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (mOnWebLoadListener != null) {
                    mOnWebLoadListener.hideCustomView();
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows geolocation for every origin without a prompt. The false argument means
                // the grant is not kept for later.
                callback.invoke(origin, true, false);
            }
        });
    }

    public void setOnWebLoadListener(OnWebLoadListener onWebLoadListener) {
        mOnWebLoadListener = onWebLoadListener;
    }

    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    /**
     * 加载进度，满 100 时进度条隐藏
     */
    public void onWebProgressChanged(int progress) {
        // Public so the host can also drive the bar. Any value of 100 or more hides it, and lower
        // values show it.
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(progress >= 100 ? GONE : VISIBLE);
    }

    /**
     * 当前页面是否加载失败
     */
    public boolean isWebError() {
        return isWebError;
    }

    /**
     * 下一个页面加载完时清空历史（回不到之前的页面）
     */
    public void setNeedClearHistory() {
        isNeedClearHistory = true;
    }

    /**
     * 把选到的文件交给页面的文件选择：data 的地址（或多选的地址），或相册选图（"GalleryPhoto"）；
     * 取消、没有选到时交给页面空值
     *
     * @param resultCode 选择的结果
     * @param data       选到的文件
     * @param isVideo    选的是视频
     */
    public void fileValueCallbackResult(int resultCode, Intent data, boolean isVideo) {
        // Nothing is pending, because the request was already answered or never made, so the
        // result is dropped.
        if (mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        // A cancel or missing data leaves result null, which tells the page nothing was picked.
        if (resultCode != Activity.RESULT_CANCELED && data != null) {
            Serializable photos = data.getSerializableExtra("GalleryPhoto");
            ClipData clipData = data.getClipData();
            // Sources are checked in order: gallery photos, then multi-select ClipData, then the
            // single data URI. For example, two gallery photos give two file URIs and any ClipData
            // is ignored.
            if (photos instanceof List && !((List<?>) photos).isEmpty()) {
                List<?> list = (List<?>) photos;
                result = new Uri[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // Each element is cast to PhotoInfo and its path turned into a file URI.
                    result[i] = Uri.fromFile(new File(((PhotoInfo) list.get(i)).getPhotoPath()));
                }
            } else if (clipData != null && clipData.getItemCount() > 0) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        mFilePathCallback.onReceiveValue(result);
        // Cleared so a second result for the same request is not delivered.
        mFilePathCallback = null;
    }

    @Override
    public void destroy() {
        // Removes queued bridge calls so none reaches the listener after the view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mOnWebLoadListener = null;
        super.destroy();
    }

    /**
     * H5 调用的方法（在 JS 线程），转到主线程交给监听
     */
    private class JsBridge {

        /**
         * Checks the listener again on the main thread, because destroy may clear it between the
         * page call and the run.
         */
        private void post(Runnable action) {
            mHandler.post(() -> {
                if (mOnWebLoadListener != null) {
                    action.run();
                }
            });
        }

        @JavascriptInterface
        public void chooseLocation(String json, String funcName) {
            // Both strings go through unchanged; how funcName is used is up to the listener.
            post(() -> mOnWebLoadListener.chooseLocation(json, funcName));
        }

        @JavascriptInterface
        public void navigateBack(String json) {
            post(() -> mOnWebLoadListener.navigateBack(json));
        }

        @JavascriptInterface
        public void clickView(String json) {
            post(() -> mOnWebLoadListener.clickView(json));
        }

        @JavascriptInterface
        public void sessionExpired() {
            // Calls without arguments go through the same main-thread post as the others.
            post(() -> mOnWebLoadListener.sessionExpired());
        }

        @JavascriptInterface
        public void signature(String value) {
            post(() -> mOnWebLoadListener.signature(value));
        }

        @JavascriptInterface
        public void scanCode(String json) {
            post(() -> mOnWebLoadListener.scanCode(json));
        }
    }
}
