package com.solriria.driver.factory;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.core.content.IntentCompat;

import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.solriria.driver.activity.ListStopMapActivity;
import com.solriria.driver.activity.LoginActivity;
import com.solriria.driver.utils.MapsUtils;
import com.solriria.photopicker.PhotoInfo;
import com.solriria.photopicker.PhotoPickerManager;
import com.solriria.photopicker.activity.ImageActivity;
import com.http.network.model.DownFileReq;
import com.http.network.model.DownFileResp;
import com.http.network.model.client.OpenStop;
import com.http.network.oss.OSSHelper;
import com.umeng.analytics.MobclickAgent;
import com.work.api.open.Solriria;
import com.work.base.dialog.ConfirmDialog;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.work.util.UriUtils;
import com.pelrono.android.BaseHomeActivity;
import com.solriria.driver.activity.ScanQRCodeActivity;
import com.pelrono.android.TakePhotoActivity;
import com.solriria.driver.factory.UserService;
import com.pelrono.model.DialogModel;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.webview.BaseWebFragment;
import com.pelrono.webview.IWebProvider;
import com.pelrono.webview.JsActionRegistry;
import com.pelrono.webview.WebResultLauncher;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalWebProvider implements IWebProvider {

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    private final BaseHomeActivity activity;
    private final BaseWebFragment fragment;

    private WebResultLauncher resultLauncher;

    /**
     * 视频全屏参数
     */
    private View mCustomView;
    private FrameLayout mFullscreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private Uri mOutputFileUri;

    private boolean isAcceptVideo;

    public GlobalWebProvider(BaseHomeActivity activity, BaseWebFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 标记 actions 是否已注册
     */
    private boolean actionsRegistered = false;

    /**
     * 注册所有 JS Actions（线程安全，只注册一次）
     */
    private synchronized void registerActions() {
        if (actionsRegistered) {
            return;
        }

        if (fragment.getWebContainer() == null) {
            return;
        }

        JsActionRegistry register = fragment.getWebContainer().getJsActionRegistry();
        if (register == null) {
            return;
        }

        // 选择停靠点
        register.registerAction("chooseLocation", (data, callback) -> actionChooseLocation(data));

        // 点击返回按钮
        register.registerAction("navigateBack", (data, callback) -> actionNavigateBack(data));

        // 点击View
        register.registerAction("clickView", (data, callback) -> actionClickView(data));

        // 会话过期
        register.registerAction("sessionExpired", (data, callback) -> actionSessionExpired());

        // 签名
        register.registerAction("signature", (data, callback) -> actionSignature(data));

        // 扫码
        register.registerAction("scanCode", (data, callback) -> actionScanCode(data));

        // 下载图片
        register.registerAction("downloadImage", (data, callback) -> actionDownloadImage(data));

        // 打开文件
        register.registerAction("openFile", (data, callback) -> {
            try {
                JSONObject object = new JSONObject(data);
                String url = object.optString("url");
                String mimeType = object.optString("mimeType");
                actionOpenFile(url, mimeType);
            } catch (Exception e) {
                // 兼容非 JSON 格式
                actionOpenFile(data, null);
            }
        });

        actionsRegistered = true;
    }

    @Override
    public void onLoadFinal() {
    }

    @Override
    public void onWebTitleChange(String title, String url) {
    }

    @Override
    public void onReceivedError() {
    }

    @Override
    public void onLoadResource(String url) {
    }


    @Override
    public void onShowFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        DialogModel model = new DialogModel();
        model.setItems(activity.getResources().getStringArray(R.array.select_web_file_type));
        model.setCanceledOnTouchOutside(false);

        isAcceptVideo = Arrays.asList(fileChooserParams.getAcceptTypes()).contains("video/*");
        model.setOnCancelClick(v -> fragment.fileValueCallbackResult(0, null, isAcceptVideo));
        activity.showPickerPopup(model, (parent, view, position, id) -> {
            if (position == 0) {
                String[] camera_location_permission = new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                };
                if (activity.hasPermission(camera_location_permission)) {
                    intentCamera();
                } else {
                    new ConfirmDialog()
                            .setContent(R.string.permissions_camera_tips_gallery)
                            .setCanceledOnTouchOutside(false)
                            .setOnCancelListener(v -> fragment.post(() -> fragment.fileValueCallbackResult(-1, null, isAcceptVideo)))
                            .setOnConfirmListener(v -> activity.onPermissionChecker(camera_location_permission, new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    intentCamera();
                                }

                                @Override
                                public void onDenied(String permission) {
                                    ToastUtil.warning(activity, R.string.permissions_denied_camera_tips);
                                    fragment.post(() -> fragment.fileValueCallbackResult(-1, null, isAcceptVideo));
                                }
                            }))
                            .show(activity.getSupportFragmentManager(), "camera_location_content");
                }
            } else if (position == 1) {
                PhotoPickerManager.openGalleryMulti(activity, 0, !isAcceptVideo ? 99 : 1,
                        null, isAcceptVideo, new PhotoPickerManager.Callback() {
                            @Override
                            public void onSuccess(int requestCode, List<PhotoInfo> list) {
                                Intent intent = new Intent();
                                intent.putExtra("GalleryPhoto", (Serializable) list);
                                fragment.fileValueCallbackResult(Activity.RESULT_OK, intent, isAcceptVideo);
                            }

                            @Override
                            public void onFailure(int requestCode, String errorMsg) {
                                if (!TextUtils.isEmpty(errorMsg) && !"Cancelled".equals(errorMsg)) {
                                    ToastUtil.warning(activity, errorMsg);
                                }
                                fragment.fileValueCallbackResult(-1, null, isAcceptVideo);
                            }
                        });
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE);
                if (resultLauncher != null && resultLauncher.commonLauncher != null) {
                    resultLauncher.commonLauncher.launch(intent);
                } else {
                    fragment.fileValueCallbackResult(0, null, isAcceptVideo);
                }
            }
        });
    }

    private void intentCamera() {
        Intent intent = new Intent(isAcceptVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        File outPutFile = activity.getExternalCacheDir();
        if (outPutFile != null) {
            mOutputFileUri = Uri.fromFile(new File(outPutFile.getPath(), System.currentTimeMillis() + (!isAcceptVideo ? ".jpeg" : ".mp4")));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, TakePhotoActivity.getIntentUri(activity, mOutputFileUri));
        }
        if (resultLauncher != null && resultLauncher.cameraLauncher != null) {
            resultLauncher.cameraLauncher.launch(intent);
        } else {
            fragment.fileValueCallbackResult(0, null, isAcceptVideo);
        }
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(activity);
        mFullscreenContainer.addView(view, params);
        decor.addView(mFullscreenContainer, params);
        mCustomView = view;
        mCustomViewCallback = callback;
    }

    @Override
    public void hideCustomView() {
        if (mCustomView != null) {
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            if (null != mCustomViewCallback) {
                mCustomViewCallback.onCustomViewHidden();
            }
        }
    }

    @Override
    public void setResultLauncher(WebResultLauncher launcher) {
        resultLauncher = launcher;
        registerActions();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            String urlCall = (String) fragment.getWebTag();
            if (data != null && !TextUtils.isEmpty(urlCall)) {
                OpenStop stop = IntentCompat.getSerializableExtra(data, "ListStopMapActivity", OpenStop.class);
                if (stop == null) {
                    return false;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("name", stop.getStopName());
                    object.put("latitude", stop.getLat());
                    object.put("longitude", stop.getLng());
                } catch (JSONException e) {
                    e.printStackTrace(System.err);
                }
                fragment.loadUrl("javascript:" + urlCall + "(" + object + ")");
                return true;
            }
        } else if (requestCode == 100 && data != null) {
            String urlCall = (String) fragment.getWebTag();
            String result = data.getStringExtra("ScanQRCodeActivity");
            if (!TextUtils.isEmpty(urlCall) && !TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.loadUrl("javascript:" + urlCall + "(" + object + ")");
                return true;
            }
        }
        return false;
    }

    @Override
    public Uri getCaptureUri() {
        return mOutputFileUri;
    }

    @Override
    public Uri[] parseResultUris(int resultCode, Intent data, boolean isVideo) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("GalleryPhoto")) {
            try {
                List<PhotoInfo> photoInfoList = IntentCompat.getSerializableExtra(data, "GalleryPhoto", ArrayList.class);
                if (photoInfoList != null) {
                    Uri[] uris = new Uri[photoInfoList.size()];
                    for (int i = 0; i < photoInfoList.size(); i++) {
                        PhotoInfo info = photoInfoList.get(i);
                        Uri uri = Uri.withAppendedPath(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + info.getPhotoId());
                        uris[i] = uri;
                    }
                    return uris;
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
        return null;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        String[] location_permission = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (activity.hasPermission(location_permission)) {
            callback.invoke(origin, true, true);
        } else {
            new ConfirmDialog()
                    .setContent(R.string.text_map_location_tips)
                    .setOnCancelListener(v -> callback.invoke(origin, false, false))
                    .setOnConfirmListener(v -> activity.onPermissionChecker(location_permission, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            callback.invoke(origin, true, true);
                        }

                        @Override
                        public void onDenied(String permission) {
                            callback.invoke(origin, false, false);
                        }
                    }))
                    .show(activity.getSupportFragmentManager(), "geo_permission");
        }
    }

    private void actionChooseLocation(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String cacheKey = object.optString("keyword");
            String urlCall = object.optString("callback");
            fragment.setWebTag(urlCall);
            Intent mapIntent = new Intent(activity, ListStopMapActivity.class)
                    .putExtra("ListStopMapActivity", cacheKey);
            if (resultLauncher != null && resultLauncher.locationLauncher != null) {
                resultLauncher.locationLauncher.launch(mapIntent);
            } else if (activity != null) {
                ListStopMapActivity.start(activity, mapIntent, 1001);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    private void actionNavigateBack(String data) {
        fragment.post(fragment::onBack);
    }

    private void actionClickView(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String viewName = object.optString("viewType");
            if ("open-map-navigation".equals(viewName)) {
                String address = object.optString("address");
                if (TextUtils.isEmpty(address)) {
                    address = object.optString("stopAddress");
                }
                if (!TextUtils.isEmpty(address)) {
                    String lat = object.optString("lat");
                    String lng = object.optString("lng");
                    if (activity != null) {
                        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                            MapsUtils.canMaps(activity, lat, lng, address);
                        } else {
                            MapsUtils.canMaps(activity, address);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    private void actionSessionExpired() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).quitUser();
            ((BaseActivity) activity).launchLoginForResultActivity();
        } else if (activity != null) {
            UserService.getInstance().deleteAlias(activity);
            UserService.getInstance().remove();
            MobclickAgent.onProfileSignOff();
            Solriria.getSession().logout();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    private void actionSignature(String data) {
        Intent intent = new Intent();
        intent.putExtra("BaseWebActivity", data);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    private void actionScanCode(String data) {
        try {
            JSONObject object = new JSONObject(data);
            fragment.setWebTag(object.optString("callback"));
        } catch (Exception e) {
            fragment.setWebTag(data);
        }
        if (resultLauncher != null && resultLauncher.scanLauncher != null) {
            resultLauncher.scanLauncher.launch(new Intent(activity, ScanQRCodeActivity.class));
        }
    }

    private void actionDownloadImage(String data) {
        downloadFile(data, null);
    }

    // 不会与JS约定回调
    private void actionOpenFile(String data, String mimeType) {
        downloadFile(data, mimeType);
    }

    private void downloadFile(String data, String mimeType) {
        if (OSSHelper.isImageFile(data) || "image".equalsIgnoreCase(mimeType)) {
            ImageActivity.launcherImageActivity(activity, data);
        } else {
            boolean isVideo = "video".equalsIgnoreCase(mimeType);
            if (isVideo) {
                ImageActivity.launcherImageActivity(activity, data, true);
                return;
            }
            activity.showProgressLoading(false, false);
            DownFileReq req = new DownFileReq();
            req.setDownloadUrl(data);
            req.setDirFile(activity.getCacheDir().getAbsolutePath());
            req.setFileName(StringUtils.subStr(data, "", "/", 1));
            Solriria.getSession().downFile(req, (request, result) -> {
                activity.dismissProgress();
                if (result.isSuccess() && result instanceof DownFileResp) {
                    String path = ((DownFileResp) result).getSaveFilePath();
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.warning(activity, R.string.toast_image_download_error);
                        return;
                    }
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW)
                                .addCategory(Intent.CATEGORY_DEFAULT)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setData(UriUtils.file2Uri(activity, new File(path)));
                        activity.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                } else {
                    ToastUtil.warning(activity, R.string.toast_image_download_error);
                }
            });
        }
    }

}
