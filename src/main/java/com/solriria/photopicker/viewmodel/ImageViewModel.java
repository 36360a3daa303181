/*
 * Runs save-to-gallery and download-for-share jobs on worker threads and reports their outcome
 * through LiveData. saveMedia and downloadForShare set LOADING and return at once while a job is
 * LOADING. Base64 data URIs go to processBase64, and http addresses go to startNetworkDownload,
 * which enqueues a DownloadManager request and polls it. saveMedia also copies other strings as
 * local files. Save paths end in performSaveToGallery; share paths publish a file path. Results
 * are posted through mainHandler so that every LiveData write happens on the main thread.
 */
package com.solriria.photopicker.viewmodel;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.solriria.photopicker.utils.PhotoPickerUtils;
import com.luck.picture.lib.utils.PictureFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ImageViewModel，负责远程下载、图库保存等操作
 */
public class ImageViewModel extends AndroidViewModel {

    // 操作类型：保存到图库
    public static final int ACTION_SAVE = 1;
    // 操作类型：下载临时供分享
    public static final int ACTION_SHARE = 2;

    /**
     * IDLE until a job starts; LOADING blocks new jobs; SUCCESS and ERROR stay until the next job
     * or resetState.
     */
    public enum State {
        IDLE,
        LOADING,
        SUCCESS,
        ERROR
    }

    /**
     * Written only with setValue, so saveMedia, downloadForShare and resetState must be called on
     * the main thread; worker threads go through mainHandler.
     */
    private final MutableLiveData<State> _state = new MutableLiveData<>(State.IDLE);
    public final LiveData<State> state = _state;

    // 标明上一次操作意图
    private final MutableLiveData<Integer> _lastAction = new MutableLiveData<>(0);
    /**
     * Holds ACTION_SAVE or ACTION_SHARE after a success and 0 after a reset. A failure leaves the
     * previous value in place.
     */
    public final LiveData<Integer> lastAction = _lastAction;

    // 存放保存成功的名称
    private final MutableLiveData<String> _saveResultName = new MutableLiveData<>();
    /**
     * Display name of the last saved file. It is not cleared on ERROR, so read it together with
     * state.
     */
    public final LiveData<String> saveResultName = _saveResultName;

    // 存放下载完的缓存临时地址（用于分享）
    private final MutableLiveData<String> _shareTempPath = new MutableLiveData<>();
    /**
     * Absolute path of the file kept for sharing. Unlike the temporary files in the save flows,
     * this file is not deleted here.
     */
    public final LiveData<String> shareTempPath = _shareTempPath;

    private final DownloadManager downloadManager;
    /**
     * Lets worker threads hand results to the main thread, where setValue is allowed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageViewModel(Application application) {
        super(application);
        downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 保存文件到图库
     */
    public void saveMedia(String mediaUrl, boolean isVideo) {
        // Without a cachePath, no watermark overwrite is attempted.
        saveMedia(mediaUrl, null, isVideo);
    }

    /**
     * 核心方法：保存文件到图库
     */
    public void saveMedia(String mediaUrl, String cachePath, boolean isVideo) {
        // 1. 防重入校验
        if (_state.getValue() == State.LOADING) return;
        // LOADING is set before the null check, so a null URL goes from LOADING to ERROR.
        _state.setValue(State.LOADING);

        if (mediaUrl == null) {
            _state.setValue(State.ERROR);
            return;
        }

        // 2. 分支 1：Base64 直接保存
        if (PhotoPickerUtils.isBase64(mediaUrl)) {
            processBase64(mediaUrl, isVideo, false);
            return;
        }

        // Any string that is neither Base64 nor starts with "http" (a prefix that also covers
        // https) is treated as a local path.
        if (!mediaUrl.startsWith("http")) {
            // 分支：本地文件物理复制异步保存
            new Thread(() -> {
                // For an image, a non-empty cachePath makes performSaveToGallery first try
                // overwriting that existing entry with the watermarked file.
                boolean success = performSaveToGallery(mediaUrl, cachePath, isVideo);
                mainHandler.post(() -> {
                    if (success) {
                        // Reports the name of the source file, not any name the gallery assigns.
                        _saveResultName.setValue(new File(mediaUrl).getName());
                        _lastAction.setValue(ACTION_SAVE);
                    }
                    _state.setValue(success ? State.SUCCESS : State.ERROR);
                });
            }).start();
            return;
        }

        // 3. 分支 2：网络资源下载保存
        startNetworkDownload(mediaUrl, isVideo, false);
    }

    /**
     * 核心方法：下载临时文件供用户通过系统分享弹窗分享
     */
    public void downloadForShare(String mediaUrl, boolean isVideo) {
        // Unlike saveMedia, this method checks Base64 before null; isBase64 returns false for
        // null, so a null URL still reaches the ERROR check below.
        if (_state.getValue() == State.LOADING) return;
        _state.setValue(State.LOADING);

        if (PhotoPickerUtils.isBase64(mediaUrl)) {
            processBase64(mediaUrl, isVideo, true);
            return;
        }

        // Only an http(s) address can be downloaded; null or a local path ends as ERROR.
        if (mediaUrl == null || !mediaUrl.startsWith("http")) {
            _state.setValue(State.ERROR);
            return;
        }

        startNetworkDownload(mediaUrl, isVideo, true);
    }

    /**
     * Decodes on a worker thread and always writes a .jpg name into the app cache directory, even
     * when isVideo is true. The share branch keeps the file; the save branch deletes it after
     * copying.
     */
    private void processBase64(String base64Data, boolean isVideo, boolean isShare) {
        new Thread(() -> {
            byte[] decodedBytes = PhotoPickerUtils.decodeBase64(base64Data);
            if (decodedBytes == null) {
                mainHandler.post(() -> _state.setValue(State.ERROR));
                return;
            }

            // Produces a name such as "IMG_a1B2c3.jpg", six random characters between a fixed
            // prefix and suffix.
            String fileName = "IMG_" + PhotoPickerUtils.generateRandomAlphaNumeric() + ".jpg";
            File dir = getApplication().getCacheDir();
            File tempFile = new File(dir, fileName);

            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(decodedBytes);
                fos.flush();

                if (isShare) {
                    mainHandler.post(() -> {
                        _shareTempPath.setValue(tempFile.getAbsolutePath());
                        _lastAction.setValue(ACTION_SHARE);
                        _state.setValue(State.SUCCESS);
                    });
                } else {
                    // 保存图库
                    boolean saved = performSaveToGallery(tempFile.getAbsolutePath(), isVideo);
                    // The temporary file is deleted whether the save succeeded or not.
                    if (tempFile.exists()) tempFile.delete();
                    mainHandler.post(() -> {
                        if (saved) {
                            _saveResultName.setValue(fileName);
                            _lastAction.setValue(ACTION_SAVE);
                        }
                        _state.setValue(saved ? State.SUCCESS : State.ERROR);
                    });
                }
            } catch (Exception e) {
                // A write failure reports ERROR and leaves _lastAction and the name unchanged.
                e.printStackTrace(System.err);
                mainHandler.post(() -> _state.setValue(State.ERROR));
            }
        }).start();
    }

    private void startNetworkDownload(String mediaUrl, boolean isVideo, boolean isShare) {
        // Takes the text after the last "/" and removes every "_thumb" from it. For example,
        // ".../img/p_thumb.jpg" gives "p.jpg", and a random prefix makes it "Xy12Abp.jpg". A URL
        // ending in "/" leaves only the six random characters.
        String baseName = PhotoPickerUtils.generateRandomAlphaNumeric()
                + PhotoPickerUtils.subStr(mediaUrl, "", "/", 1).replace("_thumb", "");
        // Videos always end in .mp4. Images keep .jpg, .jpeg or .png, and any other ending gets
        // .jpg appended, so "Xy12Abp.webp" becomes "Xy12Abp.webp.jpg".
        if (isVideo && !baseName.endsWith(".mp4")) baseName += ".mp4";
        String fileName = !isVideo && !baseName.endsWith(".jpg") && !baseName.endsWith(".jpeg") && !baseName.endsWith(".png")
                ? baseName + ".jpg" : baseName;

        // The app-specific external Downloads folder, where DownloadManager writes through
        // setDestinationUri.
        File dir = getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File destFile = new File(dir, fileName);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mediaUrl))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(destFile));

        // The returned id is the only link the polling thread has to this download.
        long downloadId = downloadManager.enqueue(request);

        // 开启子线程监控下载进度
        new Thread(() -> {
            boolean finished = false;
            int retry = 0;
            String absolutePath = destFile.getAbsolutePath();

            // Polls every 500 ms for at most 100 rounds, about 50 seconds, and then cancels the
            // download (removing its partial file) and reports ERROR.
            while (!finished && retry < 100) {
                // An interrupted sleep is ignored, and the round still counts toward the limit.
                try { Thread.sleep(500); } catch (InterruptedException ignored) {}
                retry++;

                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                try (Cursor cursor = downloadManager.query(query)) {
                    // An empty cursor, or a status other than successful or failed, just uses up a
                    // round.
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            finished = true;
                            if (isShare) {
                                mainHandler.post(() -> {
                                    _shareTempPath.setValue(absolutePath);
                                    _lastAction.setValue(ACTION_SHARE);
                                    _state.setValue(State.SUCCESS);
                                });
                            } else {
                                // The gallery copy runs on this polling thread. The downloaded
                                // file is then deleted whatever the outcome.
                                boolean saved = performSaveToGallery(absolutePath, isVideo);
                                if (destFile.exists()) destFile.delete();
                                mainHandler.post(() -> {
                                    if (saved) {
                                        _saveResultName.setValue(fileName);
                                        _lastAction.setValue(ACTION_SAVE);
                                    }
                                    _state.setValue(saved ? State.SUCCESS : State.ERROR);
                                });
                            }
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            finished = true;
                            // A failed download reports ERROR without removing its DownloadManager
                            // entry.
                            mainHandler.post(() -> _state.setValue(State.ERROR));
                        }
                    }
                }
            }

            if (!finished) {
                downloadManager.remove(downloadId);
                mainHandler.post(() -> _state.setValue(State.ERROR));
            }
        }).start();
    }

    /**
     * 物理将本地文件保存至系统图库（支持打水印后执行复盖更新）
     */
    private boolean performSaveToGallery(String srcPath, boolean isVideo) {
        return performSaveToGallery(srcPath, null, isVideo);
    }

    /**
     * Returns true once the bytes are in the gallery, either through the watermark overwrite or
     * through a new MediaStore entry.
     */
    private boolean performSaveToGallery(String srcPath, String cachePath, boolean isVideo) {
        Context context = getApplication();

        // 覆盖水印更新图库URI
        if (!isVideo && !TextUtils.isEmpty(cachePath)) {
            // Only images try the overwrite, and a failed overwrite falls through to inserting a
            // new entry.
            if (PhotoPickerUtils.saveOrUpdateGalleryWatermark(context, srcPath, cachePath)) {
                return true;
            }
        }

        File file = new File(srcPath);
        // A missing source file returns false before anything is inserted.
        if (!file.exists()) return false;

        String fileName = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The MIME type follows isVideo alone, so a PNG is still labelled image/jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");

        Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri insertUri = null;

        try {
            // On API 29 and above, the entry is inserted into Pictures or Movies, filled, and then
            // published by clearing IS_PENDING.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String path = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
                // IS_PENDING = 1 hides the entry from other apps while its bytes are written.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                insertUri = context.getContentResolver().insert(collection, values);
                if (insertUri == null) return false;

                try (InputStream fis = new FileInputStream(file);
                     OutputStream fos = context.getContentResolver().openOutputStream(insertUri)) {
                    if (fos != null) PictureFileUtils.writeFileFromIS(fis, fos);
                }

                // Clearing the values first makes the update touch only IS_PENDING.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(insertUri, values, null, null);
            } else {
                // Android 9 及以下拷贝
                String publicDirName = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                File publicDir = Environment.getExternalStoragePublicDirectory(publicDirName);
                File destFile = new File(publicDir, fileName);

                // The copy is skipped when the source already is the destination; opening the
                // output would otherwise truncate the file that is being read.
                if (!srcPath.equals(destFile.getAbsolutePath())) {
                    try (InputStream fis = new FileInputStream(file);
                         OutputStream fos = new FileOutputStream(destFile)) {
                        PictureFileUtils.writeFileFromIS(fis, fos);
                    }
                }

                // Before API 29, the new row points at the copied file through its DATA path.
                values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
                context.getContentResolver().insert(collection, values);
                MediaScannerConnection.scanFile(context, new String[]{destFile.getAbsolutePath()}, null, null);
            }

            // insertUri is only set in the API 29+ branch, so only that branch sends this
            // broadcast.
            if (insertUri != null) {
                try {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
                } catch (Exception ignored) {}
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace(System.err);
            // the pending entry left half written goes
            if (insertUri != null) {
                context.getContentResolver().delete(insertUri, null, null);
            }
            return false;
        }
    }

    // 重置状态
    public void resetState() {
        // Clears every field, so observers of saveResultName and shareTempPath also receive null.
        _state.setValue(State.IDLE);
        _lastAction.setValue(0);
        _saveResultName.setValue(null);
        _shareTempPath.setValue(null);
    }
}
