/*
 * Full-screen viewer for a list of image or video URLs from the launch intent, shown in a Banner
 * for images or an ExoPlayer playlist for videos, with a download button that saves the current
 * item to the gallery. The static launcherImageActivity overloads pack the list, start index and
 * two flags into the intent; onInitView reverses the list and mirrors the index before showing it.
 * Videos are fetched through DownloadManager and polled on a background thread; remote images go
 * through a downFile request answered in onResult, and local images are inserted into MediaStore.
 * In delete mode, saving returns the list as a result, and otherwise onDestroy deletes the shown
 * local file.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.solriria.driver.BannerImageLoader;
import com.solriria.driver.R;
import com.solriria.driver.factory.OSSHelper;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.work.api.open.Solriria;
import com.work.api.open.model.DownFileReq;
import com.work.api.open.model.DownFileResp;
import com.work.util.FileUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.youth.banner.Banner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in image mode; stays null for videos, as mExoPlayer stays null for images.
     */
    private Banner mBanner;
    private ExoPlayer mExoPlayer;
    /**
     * Read once from the intent; it decides which view is shown, how download works and what
     * onPause and onDestroy do.
     */
    private boolean isVideo;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        isDel = getIntent().getBooleanExtra(IMAGE_DEL, false);
        mImage = getIntent().getStringArrayListExtra(TAG);
        int index = getIntent().getIntExtra(BANNER_INDEX, 0);
        isVideo = getIntent().getBooleanExtra(BANNER_VIDEO, false);

        // Reverses the list from the intent in place, so mImage and any list returned later are in
        // reversed order.
        Collections.reverse(mImage);

        // Mirrors the index so it still points at the same item: with three URLs, index 0 becomes
        // 2, where the first URL now sits.
        index = mImage.size() - 1 - index;

        if (isVideo) {
            PlayerView playerView = findViewById(R.id.video);
            playerView.setVisibility(View.VISIBLE);
            DefaultRenderersFactory factory = new DefaultRenderersFactory(this);
            // Lets the player try another decoder when the first one fails to initialise.
            factory.setEnableDecoderFallback(true);
            mExoPlayer = new ExoPlayer.Builder(this, factory).build();
            mExoPlayer.setPlayWhenReady(false);
            mExoPlayer.addListener(new Player.Listener() {

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                    // An auto transition means playback rolled into the next item by itself;
                    // pausing and seeking back to the old item at 0 makes each video stop at its
                    // own end.
                    if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                        mExoPlayer.pause();
                        mExoPlayer.seekTo(oldPosition.mediaItemIndex, 0);
                        ToastUtil.success(ImageActivity.this, R.string.toast_video_play_end);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);
                    ToastUtil.error(ImageActivity.this, error.toString(), Toast.LENGTH_LONG);
                }
            });
            // The playback controls hide after 3000 ms without interaction.
            playerView.setControllerShowTimeoutMs(3000);
            playerView.setPlayer(mExoPlayer);
            for (String url : mImage) {
                mExoPlayer.addMediaItem(MediaItem.fromUri(url));
            }
            mExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
            // Seeking before prepare makes playback start at the mirrored index instead of the
            // first item.
            mExoPlayer.seekTo(index, 0);
            mExoPlayer.prepare();
            mExoPlayer.play();
        } else {
            mBanner = findViewById(R.id.banner);
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setImageLoader(new BannerImageLoader(this));
            mBanner.setImages(mImage);
            mBanner.setBannerStyle(2);
            mBanner.isAutoPlay(false);
            mBanner.start();
            // Set after start so the banner opens on the mirrored index.
            mBanner.setCurrentItem(index);
            // Tapping the image closes the viewer.
            mBanner.setOnBannerListener(position -> finish());
        }
        findViewById(R.id.down_img).setOnClickListener(this);
        if (isDel) {
            ToastUtil.info(this, R.string.toast_save_image_water, Toast.LENGTH_LONG);
        }
    }

    /**
     * Also the extras key for the URL list, both in the launch intent and in the result intent.
     */
    public static final String TAG = "ImageActivity";

    private static final String BANNER_INDEX = "banner_index";
    private static final String BANNER_VIDEO = "banner_video";
    private static final String IMAGE_DEL = "image_del";

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        MaterialMenuView material = findViewById(R.id.title_back);
        material.setState(MaterialMenuDrawable.IconState.X);
        material.setOnClickListener(v-> {
            // The close button returns SAVE_IMAGE_CODE with an empty intent, so the caller gets
            // the code but no list.
            setResult(SAVE_IMAGE_CODE, new Intent());finish();});
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public int getInsetsStatusColor() {
        return R.color.black;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
    }

    /**
     * Result code for both the close button and a delete-mode save; only the save carries the list
     * under TAG.
     */
    public static final int SAVE_IMAGE_CODE = 5965263;

    public static void launcherImageActivity(Context context, String url) {
        // Single-URL overloads wrap the URL in a one-element list with index 0.
        launcherImageActivity(context, url, false);
    }

    public static void launcherImageActivity(Context context, String url, boolean isVideo) {
        List<String> data = new ArrayList<>();
        data.add(url);
        launcherImageActivity(context, data, 0, false, isVideo);
    }

    public static void launcherImageActivity(Context context, String url, boolean isDel, boolean isVideo) {
        List<String> data = new ArrayList<>();
        data.add(url);
        launcherImageActivity(context, data, 0, isDel, isVideo);
    }

    public static void launcherImageActivity(Context context, List<String> data, int index, boolean isDel, boolean isVideo) {
        Intent intent = new Intent(context, ImageActivity.class);
        Bundle bundle = new Bundle();
        // The list must be an ArrayList, because it is cast to one for the bundle.
        bundle.putStringArrayList(TAG, (ArrayList<String>) data);
        bundle.putInt(BANNER_INDEX, index);
        bundle.putBoolean(BANNER_VIDEO, isVideo);
        bundle.putBoolean(IMAGE_DEL, isDel);
        intent.putExtras(bundle);
        // From an Activity the viewer is started for result with request code 0 so SAVE_IMAGE_CODE
        // reaches it; any other context needs NEW_TASK and receives no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private boolean isDel = false;
    private List<String> mImage;

    @Override
    public void onClick(View v) {

        // Below Q the write-storage permission is needed before downloading; from Q on the
        // download starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (hasPermission(permissions)){
                startDownload();
            } else {
                onPermissionChecker(permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        startDownload();
                    }

                    @Override
                    public void onDenied(String permission) {
                        showPermissionDeniedCamera(R.string.permission_photo);
                    }
                });
            }
        } else {
            startDownload();
        }

    }

    private void startDownload() {
        if (isVideo) {
            // Nothing happens when the current item or its local configuration is missing.
            if (mExoPlayer.getCurrentMediaItem() == null || mExoPlayer.getCurrentMediaItem().localConfiguration == null) {
                return;
            }
            String url = mExoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
            // A non-http URI is not downloaded; the success toast just reports the URI itself.
            if (!url.startsWith("http")) {
                ToastUtil.success(this, getString(R.string.toast_save_image_success, url));
                return;
            }
            // The file name is a random alphanumeric prefix plus the part subStr takes from the
            // URL, with "_thumb" removed.
            String title = OSSHelper.generateRandomAlphaNumeric() + StringUtils.subStr(url, "", "/", 1).replace("_thumb", "");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            //设置通知栏的标题
            request.setTitle("Downloading video");
            //设置通知栏的message
            request.setDescription(url);
            //设置通知栏是否可见
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The download itself is the gallery's file under Movies (scanned once it is done), on
            // every version: no media row of the same name is made ahead of it.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, title);
            //获取系统的下载管理器
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is what the polling thread filters its queries on.
            long downloadId = downloadManager.enqueue(request);
            // The progress dialog stays up until the polling thread posts dismissProgress on
            // success, failure or a missing row.
            showProgressLoading(false, null, 0, false);

            // Polls DownloadManager off the main thread, closing each pass's cursor. The loop exits
            // once the status is STATUS_SUCCESSFUL, then scans the file so the gallery lists it, or
            // STATUS_FAILED or the download is gone (cancelled), then shows the download error.
            new Thread(() -> {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                boolean downloadComplete = false;
                while (!downloadComplete) {
                    Cursor cursor = downloadManager.query(query);
                    // While the status is pending, running or paused, no branch matches and the
                    // loop queries again.
                    if (cursor != null && cursor.moveToFirst()) {
                        int statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(statusIndex);
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // 下载完成，触发媒体扫描器
                            String[] paths = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES + "/" + title).getAbsolutePath()};
                            MediaScannerConnection.scanFile(this, paths, null, null);
                            downloadComplete = true;
                            cursor.close();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                dismissProgress();
                                ToastUtil.success(ImageActivity.this, getString(R.string.toast_save_image_success, paths[0]));
                            });
                            // The cursor is closed just above, and breaking here skips the close
                            // at the end of the loop body.
                            break;
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            downloadComplete = true;
                            new Handler(Looper.getMainLooper()).post(() -> {
                                dismissProgress();
                                ToastUtil.error(ImageActivity.this, R.string.toast_image_download_error);
                            });
                        }
                    } else {
                        // no row: the download was cancelled from its notification
                        downloadComplete = true;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            dismissProgress();
                            ToastUtil.error(ImageActivity.this, R.string.toast_image_download_error);
                        });
                    }
                    // Closes the cursor on every pass that does not break, including the failed
                    // and still-running ones.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }).start();

        } else {
            // The banner position indexes the reversed mImage, the same list the banner was given.
            String image = mImage.get(mBanner.getCurrentItem());
            if (!TextUtils.isEmpty(image)) {
                // Remote images are fetched by a downFile request whose bitmap arrives in
                // onResult; any other string is treated as a local path or content URI.
                if (image.startsWith("http")) {
                    DownFileReq req = new DownFileReq();
                    req.setDownloadUrl(image);
                    showProgressLoading(false, null, 0, false);
                    Solriria.getSession().downFile(req, this);
                } else {
                    addImageToGallery(image);
                }
            }
        }
    }

    private void addImageToGallery(String path) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // From TIRAMISU on, the media-images read permission is requested instead of
        // write-storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (hasPermission(permissions)) {
            saveGallery(path);
        } else {
            onPermissionChecker(permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    saveGallery(path);
                }

                @Override
                public void onDenied(String permission) {
                    // On denial only a warning toast is shown and nothing is saved.
                    ToastUtil.warning(ImageActivity.this, R.string.toast_calendar_permission_fail);
                }
            });
        }
    }

    private void saveGallery(String path) {
        if (path.startsWith("content")) {
            // A content URI is turned into a file path first; an empty result skips the save
            // without any message.
            path = FileUtils.getUriPath(this, Uri.parse(path));
        }
        if (!TextUtils.isEmpty(path)) {
            File filePath = new File(path);
            if (filePath.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
                // The MIME type is always image/jpeg, whatever the file holds.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // From Q on, a new MediaStore row is created under Pictures (RELATIVE_PATH exists
                // only from Q) and the file bytes are copied into it. Below Q, the row points at
                // the existing file through DATA and nothing is copied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
                    ContentResolver mContentResolver = getContentResolver();
                    Uri uri = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        // try-with-resources closes the output stream after the copy, whether it
                        // succeeds or throws.
                        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                            Files.copy(filePath.toPath(), outputStream);
                        } catch (IOException ex) {
                            ex.printStackTrace(System.err);
                            // the entry left empty goes, and the driver is told
                            mContentResolver.delete(uri, null, null);
                            ToastUtil.error(ImageActivity.this, R.string.toast_image_download_error);
                            return;
                        }
                    }
                } else {
                    values.put(MediaStore.MediaColumns.DATA, path);
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                ToastUtil.success(ImageActivity.this, getString(R.string.toast_save_image_success, path));
                // Clearing isDel before finish means onDestroy keeps the local file once it has
                // been saved.
                if (isDel) {
                    isDel = false;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returns the reversed list to the caller under TAG.
                    bundle.putStringArrayList(TAG, (ArrayList<String>) mImage);
                    intent.putExtras(bundle);
                    setResult(SAVE_IMAGE_CODE, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // Only a downFile answer is saved; a failed response of any kind shows the
            // download-error warning.
            if (request instanceof DownFileReq && response instanceof DownFileResp) {
                Bitmap bitmap = ((DownFileResp) response).getBitmap();
                // The gallery title comes from the URL with "_thumb" removed.
                String path = StringUtils.subStr(((DownFileReq) request).getDownloadUrl(), "", "/", 1).replace("_thumb", "");
                // insertImage saves the image to the gallery and returns its content URI string,
                // or null on failure.
                String savedUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, path, "");
                if (savedUri == null) {
                    ToastUtil.warning(this, R.string.toast_image_download_error);
                    return;
                }
               ToastUtil.success(this, getString(R.string.toast_save_image_success, savedUri));
            }
        } else {
            ToastUtil.warning(this, R.string.toast_image_download_error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player exists only in video mode.
        if (mExoPlayer != null) {
            if (mExoPlayer.isPlaying()) {
                mExoPlayer.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // In image delete mode, leaving without saving deletes the local file at the current
        // banner position; an http URL names no existing file, so nothing is deleted.
        if (isDel) {
            if (mBanner != null) {
                String image = mImage.get(mBanner.getCurrentItem());
                File file = new File(image);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        if (mExoPlayer != null) {
            // Releasing frees the player's decoders and other resources; video mode only.
            mExoPlayer.release();
        }
        super.onDestroy();
    }
}
