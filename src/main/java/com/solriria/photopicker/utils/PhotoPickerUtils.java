/*
 * Static helpers for the picker's save and share flow: random six-character names, substring
 * extraction by markers, Base64 data-URI detection and decoding, and gallery housekeeping.
 * isAlreadyInGallery first treats public gallery folders and certain cache paths as present. For
 * any other file it reads the size and pixel dimensions and asks MediaStore for a row that matches
 * all three values. saveOrUpdateGalleryWatermark overwrites an existing gallery entry, given as a
 * content URI or a file path, with the bytes of a source file. deleteOriginalCameraPhoto removes
 * such an entry. Every method is static and no state is shared between calls.
 */
package com.solriria.photopicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * PhotoPicker 通用工具类
 */
public class PhotoPickerUtils {

    /**
     * Pool of 62 characters (26 upper-case, 26 lower-case, 10 digits) from which each of the six
     * positions is drawn uniformly.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * 生成 6 位随机字母数字字符串
     */
    public static String generateRandomAlphaNumeric() {
        StringBuilder builder = new StringBuilder();
        // Names are random, not guaranteed unique: with 62^6 combinations a repeat is unlikely but
        // possible.
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            builder.append(ALPHA_NUMERIC_STRING.charAt(random.nextInt(ALPHA_NUMERIC_STRING.length())));
        }
        return builder.toString();
    }

    /**
     * 提取字符串中特定部分的子串
     */
    public static String subStr(String xParam, String xIzq, String xDer, int caso) {
        if (caso > 0) xParam = getRev(xParam);
        if (caso > 0) xIzq = getRev(xIzq);
        if (caso > 0) xDer = getRev(xDer);
        String xLeft = "";
        String xRight = "";

        // An empty left marker keeps the whole string; a marker that is not found yields "" rather
        // than the input.
        if (!xIzq.isEmpty()) {
            if (xParam.contains(xIzq)) {
                xLeft = xParam.substring(xParam.indexOf(xIzq) + xIzq.length());
            } else {
                xLeft = "";
            }
        } else {
            xLeft = xParam;
        }

        // The right marker is searched only in the text after the left marker. An empty marker
        // keeps all of it; a marker that is not found yields "".
        if (!xDer.isEmpty()) {
            if (xLeft.contains(xDer)) {
                xRight = xLeft.substring(0, xLeft.indexOf(xDer));
            } else {
                xRight = "";
            }
        } else {
            xRight = xLeft;
        }

        String result = caso > 0 ? getRev(xRight) : xRight;
        return result;
    }

    /**
     * 翻转字符串
     */
    public static String getRev(String cadena) {
        // Null becomes "", which lets subStr reverse null markers without failing.
        if (cadena == null) return "";
        StringBuilder source = new StringBuilder(cadena);
        return source.reverse().toString();
    }

    /**
     * 判断字符串是否为 Base64 格式图片
     */
    public static boolean isBase64(String url) {
        // Only data URIs that declare an image MIME type count, so a "data:video/..." string
        // returns false.
        return url != null && url.startsWith("data:image/");
    }

    /**
     * 解码 Base64 数据
     */
    public static byte[] decodeBase64(String base64Data) {
        try {
            // Decodes everything after the first comma, so "data:image/png;base64,XYZ" decodes
            // "XYZ". Without a comma, indexOf gives -1 and the whole string is decoded. Null input
            // or malformed Base64 ends in the catch and returns null.
            return Base64.decode(base64Data.substring(base64Data.indexOf(",") + 1), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断路径是否为系统公共相册路径
     */
    public static boolean isPublicPath(String path) {
        if (path == null) return false;
        // Plain prefix checks against the absolute paths of the public DCIM, Pictures and Movies
        // folders.
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        
        return path.startsWith(dcimPath) || path.startsWith(picPath) || path.startsWith(moviesPath);
    }

    /**
     * 通过文件大小和分辨率判定是否与系统相册中的文件重复
     */
    public static boolean isAlreadyInGallery(Context context, String mediaPath, boolean isVideo) {
        if (mediaPath == null) return false;
        // Files under a public folder are reported as present without querying MediaStore.
        if (isPublicPath(mediaPath)) return true;

        String lowerPath = mediaPath.toLowerCase();
        // Matching is case-insensitive because it runs on the lower-cased copy. Sandbox,
        // compression-cache and cache paths count as present unless the path marks a watermarked
        // or signature-cache output.
        boolean isInternalCache = !lowerPath.contains("_watermarked") && !lowerPath.contains("signature_cache") &&
                (lowerPath.contains("/sandbox/") || lowerPath.contains("/luban_disk_cache/") || lowerPath.contains("/cache/"));
        if (isInternalCache) {
            return true; 
        }

        File file = new File(mediaPath);
        if (!file.exists()) return false;

        long size = file.length();
        int width = 0;
        int height = 0;

        // A failure while reading dimensions is swallowed. The width and height then stay 0 and
        // are queried as 0.
        try {
            if (isVideo) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(mediaPath);
                    String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = widthStr != null ? Integer.parseInt(widthStr) : 0;
                    height = heightStr != null ? Integer.parseInt(heightStr) : 0;
                } finally {
                    retriever.release();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the dimensions from the header without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mediaPath, options);
                width = options.outWidth;
                height = options.outHeight;
            }
        } catch (Exception ignored) {}

        Uri queryUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A match needs the exact byte size plus width and height, regardless of name or path. For
        // example, a 245760-byte 1080×1920 file matches only a row holding those three values.
        String selection = MediaStore.MediaColumns.SIZE + "=? AND " +
                           MediaStore.MediaColumns.WIDTH + "=? AND " +
                           MediaStore.MediaColumns.HEIGHT + "=?";
        String[] selectionArgs = {String.valueOf(size), String.valueOf(width), String.valueOf(height)};
        String[] projection = {MediaStore.MediaColumns._ID};

        // A query error reports false instead of propagating.
        try (Cursor cursor = context.getContentResolver().query(queryUri, projection, selection, selectionArgs, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 根据文件原路径删除系统相册中拍摄的原图
     */
    public static void deleteOriginalCameraPhoto(Context context, String mediaPath) {
        if (context == null || TextUtils.isEmpty(mediaPath)) return;

        try {
            if (mediaPath.startsWith("content://")) {
                Uri uri = Uri.parse(mediaPath);
                context.getContentResolver().delete(uri, null, null);
            } else {
                File file = new File(mediaPath);
                if (file.exists() && file.delete()) {
                    // The scan runs only after a successful delete, so MediaStore can drop its row
                    // for that path.
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and the void method gives the caller no result.
            e.printStackTrace();
        }
    }

    /**
     * 核心工具函数：将带水印的文件覆盖保存到原相册记录中
     */
    public static boolean saveOrUpdateGalleryWatermark(Context context, String sourcePath, String targetPath) {
        boolean saved = false;
        if (context == null || TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) return saved;

        try {
            // Mode "rwt" truncates the existing content first, so a shorter watermarked file
            // leaves no trailing bytes of the old one.
            if (targetPath.startsWith("content://")) {
                Uri uri = Uri.parse(targetPath);
                try (OutputStream out = context.getContentResolver().openOutputStream(uri, "rwt")) {
                    // A null stream leaves saved false.
                    if (out != null) {
                        try (InputStream in = new FileInputStream(sourcePath)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                            saved = true;
                        }
                    }
                } catch (Exception ignored) {}
                // The content-URI branch returns here and never triggers a media scan.
                return saved;
            }

            File targetFile = new File(targetPath);
            // The file branch only overwrites an existing target; it never creates one and returns
            // false instead.
            if (!targetFile.exists()) return saved;

            // FileOutputStream truncates the target before the copy starts.
            try (InputStream in = new FileInputStream(sourcePath);
                 OutputStream out = new FileOutputStream(targetFile)) {

                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                saved = true;
            } catch (Exception ignored) {}

            // 写入完成后才通知媒体库刷新
            if (saved) {
                // The scan declares image/jpeg whatever the real type of the written file is.
                MediaScannerConnection.scanFile(context, 
                    new String[]{targetFile.getAbsolutePath()}, 
                    new String[]{"image/jpeg"}, 
                    null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }
}
