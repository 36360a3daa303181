/*
 * Picks the app's photo folder and turns Uris into local paths, the latter through UriUtils.
 */
package com.work.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context;
    }

    /**
     * The app's own folder for the photos it takes and crops, made when missing.
     */
    public String getStorageDirectory() {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead.
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The result is ignored; mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The local path of a file or content Uri ("" when it cannot be read).
     */
    public static String getUriPath(Context context, Uri uri) {
        File file = UriUtils.uri2File(context, uri);
        return file == null ? "" : file.getAbsolutePath();
    }
}
