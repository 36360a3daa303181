/*
 * Shows a web page in a WebViewHighProgress and acts as its host. The page URL is built from the
 * fragment arguments, with the user token, the isCarOA flag and the language added. The web view's
 * load callbacks then drive the error overlay, the title and the back and close buttons. Page
 * requests open native screens: a file chooser (camera, gallery or system picker), the stop map,
 * the QR scanner, map navigation, signature and session expiry. Results come back through
 * onActivityResult, either as a JavaScript call to a function name stored in the web view's tag or
 * through fileValueCallbackResult. Fullscreen video is shown in a black holder attached to the
 * window's decor view.
 */
package com.solriria.driver.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.ListStopMapActivity;
import com.solriria.driver.activity.ScanQRCodeActivity;
import com.solriria.driver.dialog.ConfirmDialog;
import com.solriria.driver.utils.LanguageUtils;
import com.solriria.driver.utils.MapsUtils;
import com.solriria.driver.view.WebViewHighProgress;
import com.work.api.open.model.client.OpenStop;
import com.work.util.SLog;
import com.work.util.ToastUtil;
import com.pelrono.android.TakePhotoActivity;
import com.pelrono.model.DialogModel;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载WEB网页
 */
public class WebViewFragment extends BaseFragment
        implements WebViewHighProgress.OnWebLoadListener, View.OnClickListener {

    /**
     * Request code for ListStopMapActivity. onActivityResult checks it before ScanQRCode (1).
     * Camera capture and the system file picker both use request code 0, so they reach only the
     * shared file-result tail.
     */
    private static final int ChooseLocation = 1001;

    protected View mErrorLayout;
    protected TextView mErrorText;

    protected MaterialMenuView mBack;
    protected TextView mBackTitle;

    protected TextView mWebTitle;
    protected MaterialMenuView mClose;

    /**
     * The tag of this view is reused as a mailbox. It holds the JavaScript function name from
     * chooseLocation or scanCode until onActivityResult calls that function.
     */
    protected WebViewHighProgress mWeb;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mErrorLayout = findViewById(R.id.error_layout);
        mErrorText = findViewById(R.id.error_text);

        mBack = findViewById(R.id.web_back);
        mBackTitle = findViewById(R.id.web_back_title);

        mWebTitle = findViewById(R.id.web_title);
        mClose = findViewById(R.id.web_close);
        mWeb = findViewById(R.id.webview);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mWeb.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWeb.setOnWebLoadListener(this);

        mBack.setOnClickListener(this);
        mBack.setState(MaterialMenuDrawable.IconState.ARROW);
        mBackTitle.setOnClickListener(this);

        mErrorLayout.setOnClickListener(this);

        mClose.setOnClickListener(this);
        mClose.setState(MaterialMenuDrawable.IconState.X);

        // Runs after the listeners are registered, so the first load callbacks already reach this
        // fragment.
        loadWebUrl();
    }

    protected void loadWebUrl() {
        Bundle bundle = getArguments();
        // Without arguments there is nothing to show, so the host activity is closed.
        if (bundle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        // The location permission request does not block loading. The URL is loaded straight after
        // it, and both callbacks only log.
        if (bundle.getBoolean("CheckLocation") && getActivity() != null
                && getActivity() instanceof BaseActivity) {
            if (!((BaseActivity) getActivity()).hasPermission(PERMISSIONS)) {
                ((BaseActivity) getActivity()).onPermissionChecker(PERMISSIONS,
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                SLog.e("定位权限成功...");
                            }

                            @Override
                            public void onDenied(String message) {
                                SLog.e("定位权限失败：" + message);
                            }
                        });
            }
        }

        String url = bundle.getString("WebHighActivity");
        // With no URL the method returns before loadUrl, so the web view stays blank and the
        // activity stays open.
        if (url == null) {
            return;
        }

        String useragent = bundle.getString("UA");
        if (!TextUtils.isEmpty(useragent)) {
            mWeb.setUserAgentString(useragent);
        }

        // The token starts the query string only if none exists. For example, "page" becomes
        // "page?token=T&isCarOA=<flag>&lang=en", while "page?a=1" becomes "page?a=1&token=T&...".
        if (url.contains("?")) {
            url += "&token=" + getUser().getToken();
        } else {
            url += "?token=" + getUser().getToken();
        }
        url += "&isCarOA=" + SolririaApplication.isCarOA(); // 是否OA版本

        Locale currentLocale = LanguageUtils.getCurrentLocale(mActivity);
        url += "&lang=" + currentLocale.getLanguage();
        mWeb.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.web_close:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.web_back:
            case R.id.web_back_title:
                onBack();
                break;
            case R.id.error_layout:
                reload();
                break;
        }
    }

    public void onBack() {
        // History is followed only while the page is not in an error state. Otherwise, or with no
        // history, the back button closes the activity.
        if (!mWeb.isWebError() && mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onLoadFinal() {
        // Decides the overlay after every load. This also clears the loading text that reload
        // leaves showing, or turns it into the error text.
        if (mWeb.isWebError()) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.text_discover_error);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWebTitleChange(String title) {
        if (!TextUtils.isEmpty(title)) {
            mWebTitle.setText(title);
        } else {
            mWebTitle.setText(R.string.app_name);
        }
    }

    @Override
    public void onLoadResource(String url) {
        // The back, back-title and close buttons appear the first time the web view has history.
        // Nothing in this class hides them again.
        if (mWeb.canGoBack() && mBack.getVisibility() == View.GONE) {
            mBack.setVisibility(View.VISIBLE);
            mBackTitle.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError() {
        // Only sets the error text. Whether the overlay is shown is left to onLoadFinal.
        mErrorText.setText(R.string.text_discover_error);
    }

    /**
     * True from opening the gallery until one of its callbacks runs. While it is true, onResume
     * treats the chooser as abandoned.
     */
    private boolean isOpenGallery;

    /**
     * Set again on each chooser request. It picks capture photo or video, the output file
     * extension, the gallery video mode and the selection limit.
     */
    private boolean isAcceptVideo;

    /**
     * Target file of the pending capture. onActivityResult consumes it and sets it back to null.
     */
    private Uri mOutputFileUri;

    @Override
    public void onShowFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        DialogModel model = new DialogModel();
        model.setItems(getResources().getStringArray(R.array.select_web_file_type));
        model.setCanceledOnTouchOutside(false);

        isAcceptVideo = Arrays.asList(fileChooserParams.getAcceptTypes()).contains("video/*");
        // Cancelling the picker dialog answers the page's pending chooser with RESULT_CANCELED and
        // no data.
        model.setOnCancelClick(v -> mWeb.fileValueCallbackResult(Activity.RESULT_CANCELED, null, isAcceptVideo));

        // Item 0 is the camera and item 1 the gallery. Any other position opens the system file
        // picker.
        mActivity.showPickerPopup(model, (adapter, view, position, id) -> {
            switch (position) {
                case 0:
                    // 拍摄
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                    // Capture needs both the camera and the microphone permissions. Lacking either
                    // one leads to the explanation dialog first.
                    if (hasPermission(permissions)) {
                        intentCamera();
                    } else {
                        // If the user declines the dialog or denies the permission, the chooser is
                        // still answered with RESULT_OK and null data. Posting it keeps the call
                        // on the web view's UI queue.
                        new ConfirmDialog()
                                .setContent(R.string.permissions_camera_tips_gallery)
                                .setCanceledOnTouchOutside(false)
                                .setOnCancelListener(idx -> mWeb.post(() -> mWeb.fileValueCallbackResult(Activity.RESULT_OK, null, isAcceptVideo)))
                                .setOnConfirmListener(v -> activity.onPermissionChecker(permissions, new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        intentCamera();
                                    }

                                    @Override
                                    public void onDenied(String denied) {
                                        ToastUtil.warning(activity, R.string.permissions_denied_camera_tips);
                                        mWeb.post(() -> mWeb.fileValueCallbackResult(Activity.RESULT_OK, null, isAcceptVideo));
                                    }
                                }))
                                .show(activity.getSupportFragmentManager(), "camera_location_content");
                    }
                    break;
                case 1:
                    // 选取图片
                    if (GalleryFinal.getCoreConfig() == null) {
                        ((SolririaApplication) mActivity.getApplication()).initGallery();
                    }
                    // Videos are limited to one selection and images to 99. In-gallery camera and
                    // preview are turned off.
                    GalleryFinal.openGalleryMuti(
                            0,
                            new FunctionConfig.Builder()
                                    .setEnableCamera(false)
                                    .setEnablePreview(false)
                                    .setVideo(isAcceptVideo)
                                    .setMutiSelectMaxSize(isAcceptVideo ? 1 : 99)
                                    .build(),
                            new GalleryFinal.OnHandlerResultCallback() {
                                @Override
                                public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                                    WebViewFragment.this.isOpenGallery = false;
                                    Intent intent = new Intent();
                                    intent.putExtra("GalleryPhoto", (Serializable) resultList);
                                    // The custom RESULT_GALLERY code tells the web view that the
                                    // picked PhotoInfo list is in the "GalleryPhoto" extra, not in
                                    // the intent data.
                                    mWeb.fileValueCallbackResult(RESULT_GALLERY, intent, isAcceptVideo);
                                }

                                @Override
                                public void onHandlerFailure(int requestCode, String errorMsg) {
                                    WebViewFragment.this.isOpenGallery = false;
                                    if (!TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.warning(mActivity, errorMsg);
                                    }
                                    mWeb.fileValueCallbackResult(Activity.RESULT_OK, null, isAcceptVideo);
                                }
                            });
                    // Set after the open call returns. If the fragment later resumes while no
                    // gallery callback has cleared it, onResume sends an empty result.
                    isOpenGallery = true;
                    break;
                default:
                    // 选择文件
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                            .setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                    // Request code 0 is not ChooseLocation or ScanQRCode, so the picked file
                    // reaches the page through the shared tail of onActivityResult.
                    startActivityForResult(intent, 0);
                    break;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an unanswered gallery session leads to a reply here. Ordinary resumes return at
        // once.
        if (!isOpenGallery) {
            return;
        }
        mWeb.post(() -> mWeb.fileValueCallbackResult(Activity.RESULT_OK, null, isAcceptVideo));
    }

    /**
     * Reuses an output URI left from an earlier capture. Otherwise it creates one, and
     * TakePhotoActivity.getIntentUri converts it before it is passed as EXTRA_OUTPUT.
     */
    private void intentCamera() {
        Intent intent = new Intent(isAcceptVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (mOutputFileUri == null) {
            mOutputFileUri = getCaptureImageOutputUri();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, TakePhotoActivity.getIntentUri(mActivity, mOutputFileUri));
        startActivityForResult(intent, 0);
    }

    /**
     * Names the file "<current millis>.mp4" for video or "<current millis>.jpeg" for photos in the
     * external cache directory. Returns null when that directory is unavailable.
     */
    private Uri getCaptureImageOutputUri() {
        // 指定存储路径，这样就可以保存原图了
        File storageDir = mActivity.getExternalCacheDir();
        if (storageDir != null) {
            return Uri.fromFile(new File(storageDir.getPath(), System.currentTimeMillis() + (isAcceptVideo ? ".mp4" : ".jpeg")));
        }

        return null;
    }

    @Override
    public void chooseLocation(String json, String funcName) {
        // The function name is kept in the tag. When the stop map returns, onActivityResult calls
        // it with the chosen stop.
        mWeb.setTag(funcName);
        ListStopMapActivity.start(mActivity, new Intent(mActivity, ListStopMapActivity.class)
                .putExtra("ListStopMapActivity", json), ChooseLocation);
    }

    /**
     * 视频播放全屏
     **/
    private FrameLayout mFullscreenContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Shared match-parent params, so both the holder and the video fill the whole window.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The holder is added to the decor view, so it sits above the whole activity, not just
        // this fragment's layout.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(activity);
        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        mCustomView = view;
        mCustomViewCallback = callback;
    }

    @Override
    public void hideCustomView() {
        // Guards against a hide request with no fullscreen view showing. Without it, the callback
        // below would be null.
        if (mCustomView == null) {
            return;
        }
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        // Tells WebView the fullscreen view is gone so it can restore inline playback.
        mCustomViewCallback.onCustomViewHidden();
        // Show the web view again.
        mWeb.setVisibility(View.VISIBLE);
    }

    /**
     * Fullscreen backdrop. The black background fills any space around the video.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    @Override
    public void navigateBack(String json) {
        // Posted to the web view's queue so that onBack runs on the UI thread.
        mWeb.post(this::onBack);
    }

    @Override
    public void clickView(String json) {
        // Only "open-map-navigation" is handled. The address falls back from "address" to
        // "stopAddress", and with neither nothing happens. Without both lat and lng, navigation is
        // by address alone. A missing viewType throws and is only logged.
        try {
            JSONObject object = new JSONObject(json);
            String viewType = object.getString("viewType");
            String address, latitude, longitude;
            if ("open-map-navigation".equals(viewType)) {
                address = object.optString("address");
                if (TextUtils.isEmpty(address)) {
                    address = object.optString("stopAddress");
                }
                if (TextUtils.isEmpty(address)) {
                    return;
                }

                latitude = object.optString("lat");
                longitude = object.optString("lng");
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    MapsUtils.canMaps(mActivity, address);
                    return;
                }
                MapsUtils.canMaps(mActivity, latitude, longitude, address);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    @Override
    public void sessionExpired() {
        // The local user is cleared before the login screen is opened.
        mActivity.quitUser();
        mActivity.launchLoginForResultActivity();
    }

    @Override
    public void signature(String value) {
        Intent intent = new Intent();
        intent.putExtra("SignatureActivity", value);
        // The signature value goes back to the calling activity under the "SignatureActivity" key,
        // and then this screen closes.
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        mActivity.finish();
    }

    @Override
    public void scanCode(String json) {
        // The incoming json string is stored as is and later used as the JavaScript function name,
        // so it must be a callable name.
        mWeb.setTag(json);
        ScanQRCodeActivity.start(this, ScanQRCode);
    }

    public void reload() {
        if (mWeb != null) {
            // The overlay shows the loading text until onLoadFinal hides it or switches it to the
            // error text.
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorText.setText(R.string.text_loading);
            mWeb.reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChooseLocation) {
            String json = (String) mWeb.getTag();
            if (data != null && !TextUtils.isEmpty(json)) {
                OpenStop stop = (OpenStop) data.getSerializableExtra("ListStopMapActivity");
                if (stop != null) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", stop.getStopName());
                        object.put("latitude", stop.getLat());
                        object.put("longitude", stop.getLng());
                    } catch (JSONException e) {
                        e.printStackTrace(System.err);
                    }
                    // For example, with tag "onPick" this runs
                    // javascript:onPick({"name":...,"latitude":...,"longitude":...}).
                    mWeb.loadUrl("javascript:" + json + "(" + object + ")");
                }
            }
            // The location result returns here, so the file chooser callback below is not called
            // for it.
            return;
        } else if (requestCode == ScanQRCode && data != null) {
            String json = (String) mWeb.getTag();
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", data.getStringExtra("ScanQRCodeActivity"));
                } catch (JSONException e) {
                    e.printStackTrace(System.err);
                }
                // Calls the stored function with {"result": scanned text}. This branch has no
                // return, so execution goes on to the file-result tail.
                mWeb.loadUrl("javascript:" + json + "(" + jsonObject + ")");
            }
        }

        // After a capture, data is replaced by an intent that holds only the output URI, whatever
        // the result code. Clearing the field gives the next capture a new file.
        if (mOutputFileUri != null) {
            data = new Intent();
            data.setData(mOutputFileUri);
        }
        mOutputFileUri = null;

        // Answers the page's pending file chooser with the result code and data received here.
        mWeb.fileValueCallbackResult(resultCode, data, isAcceptVideo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mWeb != null) {
            // Destroys the web view along with the fragment.
            this.mWeb.destroy();
        }
    }

    @Override
    public int onCustomContentId() {
        return R.layout.fragment_web_view;
    }

    /**
     * Request code for ScanQRCodeActivity, matched in onActivityResult.
     */
    private static final int ScanQRCode = 1;

    // Result code passed to the web view when files were picked from the gallery
    private static final int RESULT_GALLERY = 1652;

    /**
     * Fine and coarse location. These are requested only when the "CheckLocation" argument is
     * true.
     */
    public static String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
