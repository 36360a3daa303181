/*
 * Converts between Files and Uris. Files go out as FileProvider content Uris, and incoming Uris
 * come back as files, with content Uris copied into the cache.
 */
package com.work.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    /**
     * A content Uri that other apps may read (with FLAG_GRANT_READ_URI_PERMISSION), served by the
     * FileProvider of authority "<package>.fileprovider".
     */
    public static Uri file2Uri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The file of a file Uri; a content Uri is copied into the cache under its display name.
     * Null when it cannot be read.
     */
    public static File uri2File(Context context, Uri uri) {
        // A Uri with no scheme is read as a plain file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            // The fallback name is the current time in millis, with no extension.
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(context.getCacheDir(), "uri");
        dir.mkdirs();
        // getName keeps only the last path part, so a display name like "a/b.jpg" lands as
        // cache/uri/b.jpg. A later Uri with the same name overwrites the earlier copy.
        File file = new File(dir, new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial copy is removed so a failed read leaves no half-written file.
            file.delete();
            return null;
        }
        return file;
    }
}
