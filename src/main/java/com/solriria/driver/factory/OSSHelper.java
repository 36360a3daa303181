/*
 * Uploads a local file, a video or base64 data to an OSS bucket and reports the resulting URL to a
 * listener. asyncPut routes the input: videos and data: strings go straight to putOss, while other
 * paths are checked and, if they are images, compressed first. putOss needs a client built from a
 * server-issued temporary credential config. When no valid client exists, it requests a config,
 * and onResult builds the client and replays the upload from the parameters stored with the
 * request. Completion is posted through a main-looper handler that dismisses the activity's
 * progress and calls the listener.
 */
package com.solriria.driver.factory;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solriria.driver.R;
import com.solriria.driver.activity.BaseActivity;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetImageConfigResp;
import com.work.api.open.model.client.OpenImageConfig;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageCompressor;

import java.io.File;
import java.util.Date;
import java.util.Random;

public class OSSHelper implements OnResultDataListener {
    private final static String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final BaseActivity mActivity;
    /**
     * This stays null until the first successful config response; createOssClient treats null as
     * needing a config.
     */
    private OSS mOss;
    private final Handler mHandler;
    private OpenImageConfig mConfig;

    public OSSHelper (BaseActivity activity) {
        mActivity = activity;
        // The handler is bound to the activity's main looper, so dismissProgress and the listener
        // run on the main thread whatever thread the upload callbacks arrive on.
        mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mActivity.dismissProgress();

                switch (msg.what) {
                    case 0: { // success

                        // msg.obj is an OSSUpload for what 0 and the error string for what -1, as
                        // set in putOss's callbacks.
                        OSSUpload value = (OSSUpload) msg.obj;
                        if (onOSSUploadFileListener != null) {
                            onOSSUploadFileListener.onSuccess(value.fileUrl, value.filePath);
                        }
                        break;
                    }
                    case -1: { // exception

                        if (onOSSUploadFileListener != null) {
                            onOSSUploadFileListener.onError((String) msg.obj);
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Returns false and requests the config when there is no client yet, or when its token has
     * expired (the provider only hands out the config's token, so a new config builds a new
     * client). The upload is then resumed from onResult. The argument order here (path, base64,
     * video, delete) is read back by position there.
     */
    private boolean createOssClient (String path, boolean base64, boolean video, boolean deletCacheFile) {
        // The || short-circuits, so mConfig, still null before the first response, is read only
        // once a client exists. The expiry is compared in epoch seconds.
        if (mOss == null || new OSSFederationToken(null, null, null, mConfig.getExpiration()).getExpiration()
                <= System.currentTimeMillis() / 1000) {
            Solriria.getSession().getImageConfig(this, path, base64, video, deletCacheFile);
            return false;

        } else {
            return true;
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {

        // The activity handles every response first. Only a successful config response goes on to
        // build the client and resume the pending upload, so a failed one ends that upload without
        // a listener callback.
        mActivity.onResult(request, response);

        if (response instanceof GetImageConfigResp) {
            if (response.isSuccess()) {
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(60 * 1000); // 连接超时
                conf.setSocketTimeout(60 * 1000); // socket超时
                conf.setMaxConcurrentRequest(5); // 最大并发请求数
                conf.setMaxErrorRetry(2); // 失败后最大重试次数

                mConfig = ((GetImageConfigResp) response).getData();

                // The provider reads mConfig each time a token is asked for, so it hands out the
                // fields of the latest config.
                mOss = new OSSClient(mActivity, mConfig.getEndPoint(), new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        return new OSSFederationToken(
                                mConfig.getKeyId(),
                                mConfig.getKeySecret(),
                                mConfig.getToken(),
                                mConfig.getExpiration());
                    }
                }, conf);

                String path = (String) response.getPositionParams(0);
                boolean base64 = (boolean) response.getPositionParams(1);
                boolean video = (boolean) response.getPositionParams(2);
                boolean delCache = (boolean) response.getPositionParams(3);

                // putOss takes delCacheFile before video, the reverse of the stored order, so
                // these two arguments must stay crossed here.
                putOss(path, base64, delCache, video);
            }
        }
    }

    // 异步上传文件到阿里云
    /*
     * @param path 上传文件路径
     * @param video 如果为true 上传视频
     * */
    public void asyncPut (String path) {
        asyncPut(path, false);
    }

    /**
     * Videos go straight to upload with no existence check or compression, data: strings are
     * decoded as base64, and anything else must be an existing file.
     */
    public void asyncPut (String path, boolean video) {
        if (video) {
            putOss(path, false, false, true);

        } else if (path.startsWith("data:")) {
            asyncPutBase64(path);

        } else {
            // An empty string does not start with data:, so it reaches this check and only gets a
            // toast.
            if (TextUtils.isEmpty(path)) {
                ToastUtil.error(mActivity, R.string.toast_file_error);
                return;
            }
            File file = new File(path);
            // An existing file goes on to compression or a plain upload; a missing one only gets a
            // toast, with no listener callback.
            if (file.exists()) {
                lubanCompress(path);

            } else {
                ToastUtil.error(mActivity, R.string.toast_file_error);
            }
        }
    }

    private void asyncPutBase64 (String path) {
        putOss(path, true, false, false);
    }

    private void putOss (String path,
                         boolean base64,
                         boolean delCacheFile,
                         boolean video) {
        // False means a config request was sent and this same upload will be replayed from
        // onResult, so nothing more happens now.
        boolean clientCreated = createOssClient(path, base64, video, delCacheFile);
        if (clientCreated) {
            String objectKey = fileName(path, video);
            PutObjectRequest put;
            if (base64) {
                // For a data: URI only the text from its first comma on is decoded; a string
                // without that prefix is decoded whole.
                int index = path.indexOf(",");
                String data = path;
                if (index != -1 && path.startsWith("data:")) {
                    data = path.substring(index);
                }
                byte[] value = Base64.decode(data, Base64.DEFAULT);
                put = new PutObjectRequest(mConfig.getBucket(), objectKey, value);

            } else {
                put = new PutObjectRequest(mConfig.getBucket(), objectKey, path);
            }
            put.setProgressCallback((request, currentSize, totalSize) -> {
                long progress = (100 * currentSize / totalSize);
            });
            mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess (PutObjectRequest request, PutObjectResult result) {
                    // The reported URL is the config's endpoint string with the object key
                    // appended directly; no separator is added here.
                    String url = mConfig.getEndPoint();
                    url += request.getObjectKey();
                    Message message = mHandler.obtainMessage();

                    message.what = 0;

                    // filePath is the path that was uploaded. For compressed images that is the
                    // cache copy deleted just below, not the user's original.
                    message.obj = new OSSUpload(url, path);

                    mHandler.sendMessage(message);

                    try {
                        // Only the compressor's output is uploaded with delCacheFile true. The
                        // image check keeps a non-image from being deleted, and delete failures
                        // are ignored.
                        if (delCacheFile) {
                            if (isImageFile(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure (PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                    // When both messages are present they are concatenated, client message first.
                    String errorMsg = "";
                    if (clientException != null) {
                        errorMsg = clientException.getMessage();
                    }
                    if (serviceException != null) {
                        errorMsg += serviceException.getMessage();
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = -1;
                    msg.obj = errorMsg;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * This is a case-insensitive match on the text after the last dot: IMG_1.JPG and x.heic match,
     * while clip.mp4 and a name with no dot do not.
     */
    public static boolean isImageFile (String path) {
        String suffix = "";
        int indexOf = path.lastIndexOf(".");
        if (indexOf != -1) {
            suffix = path.substring(indexOf + 1);
        }
        return "jpg".equalsIgnoreCase(suffix) ||
                "jpeg".equalsIgnoreCase(suffix) ||
                "png".equalsIgnoreCase(suffix) ||
                "webp".equalsIgnoreCase(suffix) ||
                "gif".equalsIgnoreCase(suffix) ||
                "heic".equalsIgnoreCase(suffix);
    }

    private void lubanCompress (final String path) {
        // Progress is shown before the image check, so non-images show it too; the handler
        // dismisses it on success or failure.
        mActivity.showProgressLoading(false, false);
        if (!isImageFile(path)) {
            putOss(path, false, false, false);
            return;
        }
        // Compressed output is written to the app cache directory. If compression fails, the
        // original is uploaded and kept.
        ImageCompressor.compressImage(
                mActivity.getCacheDir().getAbsolutePath(),
                path,
                80, 100,
                new ImageCompressor.CompressCallback() {
                    @Override
                    public void onSuccess(File compressedFile) {
                        // The compressed copy is marked for deletion after a successful upload.
                        putOss(compressedFile.getAbsolutePath(), false, true, false);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        putOss(path, false, false, false);
                    }
                });

    }

    /**
     * Builds a key of the form [vid/]yyyy/MM/dd/hh/ + six random characters + _ + epoch millis +
     * suffix, where the suffix keeps its dot. With no dot the suffix is .mp4 for video and .jpg
     * otherwise, so data:image/png;base64,... gets .jpg.
     */
    private String fileName (String path, boolean video) {
        String suffix = null;
        int indexOf = path.lastIndexOf(".");
        if (indexOf != -1) {
            suffix = path.substring(indexOf);
        }
        String full = "";

        if (video) {
            full = "vid/";
        }
        full += DateFormat.format("yyyy/MM/dd/hh", new Date()).toString();
        full += "/";
        full += generateRandomAlphaNumeric();

        full += "_";
        full += System.currentTimeMillis();

        if (!TextUtils.isEmpty(suffix)) {
            return full + suffix;

        } else {
            if (video) {
                return full + ".mp4";
            }
        }
        return full + ".jpg";
    }

    /**
     * Draws six characters uniformly from the 62-character alphabet with a new Random on each
     * call, giving 62^6 combinations; the millis part of fileName further separates keys.
     */
    public static String generateRandomAlphaNumeric () {
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            int index = random.nextInt(ALPHA_NUMERIC_STRING.length());
            char randomChar = ALPHA_NUMERIC_STRING.charAt(index);
            stringBuilder.append(randomChar);
        }
        return stringBuilder.toString();
    }

    /**
     * This may stay null, and both handler branches check it before calling.
     */
    private OnOSSUploadFileListener onOSSUploadFileListener;

    public void setOnOSSUploadFileListener (OnOSSUploadFileListener onOSSUploadFileListener) {
        this.onOSSUploadFileListener = onOSSUploadFileListener;
    }

    /**
     * Carries one success result from the upload callback to the main-thread handler.
     */
    final static class OSSUpload {
        OSSUpload (String url, String path) {
            fileUrl = url;
            filePath = path;
        }

        String fileUrl;
        String filePath;
    }

    public interface OnOSSUploadFileListener {
        void onSuccess (String url, String filePath);

        void onError (String errorMsg);
    }
}
