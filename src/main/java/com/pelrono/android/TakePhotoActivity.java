package com.pelrono.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照、选图的页面基类，以及交给相机的文件地址
 */
public class TakePhotoActivity extends BaseHomeActivity {

    /**
     * 页面背景色（颜色资源）
     */
    public void setBackgroundColorResId(int colorResId) {
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, colorResId));
    }

    /**
     * 文件地址（file://）换成可交给其他应用的 content:// 地址（FileProvider）
     */
    public static Uri getIntentUri(Activity activity, Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme())) {
            return uri;
        }
        // The authority must match a FileProvider declared in the manifest, and the path must lie
        // under that provider's configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
    }

    /**
     * 拍照存放的新文件（外部缓存目录，没有时用内部缓存目录）
     */
    public static File createImageFile(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * 拍照并存进 file 的 Intent
     */
    public static Intent getCameraIntent(Activity activity, File file) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, getIntentUri(activity, Uri.fromFile(file)))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
