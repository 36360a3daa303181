// Stand-in for GalleryFinal (cn.finalteam.galleryfinal, not served): a transparent Activity that asks the system picker
// (ACTION_GET_CONTENT, the camera beside it where asked) and hands its answer to the callback as PhotoInfo file paths.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {

    static final String MULTIPLE = "multiple";
    private static final String CAPTURE = "capture";
    private static final int PICK = 1;

    private FunctionConfig mConfig;
    private boolean mMultiple;
    /** Where the camera was asked to write its photo, if it was offered. */
    private Uri mCaptureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = GalleryFinal.sFunctionConfig;
        mMultiple = getIntent().getBooleanExtra(MULTIPLE, false) && mConfig != null && mConfig.getMaxSize() > 1;
        if (savedInstanceState != null) {
            mCaptureUri = savedInstanceState.getParcelable(CAPTURE);
            return;
        }
        if (mConfig == null) {
            finish();
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mConfig.isVideo() ? "video/*" : "image/*");
        if (mMultiple) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent ask = pick;
        if (mConfig.isEnableCamera()) {
            Intent capture = new Intent(mConfig.isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            if (!mConfig.isVideo()) {
                mCaptureUri = newImageUri();
                if (mCaptureUri != null) {
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            ask = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        try {
            startActivityForResult(ask, PICK);
        } catch (ActivityNotFoundException e) {
            deliver(null, "No picker on this device");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CAPTURE, mCaptureUri);
    }

    /** A new entry in the media store for the camera's photo; null where the app may not add one. */
    private Uri newImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        Bitmap thumbnail = data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
                ? (Bitmap) data.getExtras().get("data") : null;
        boolean captured = resultCode == RESULT_OK && uris.isEmpty() && thumbnail == null && mCaptureUri != null;
        if (captured) {
            uris.add(mCaptureUri);
        } else if (mCaptureUri != null) {
            // the camera was offered but not used: drop its empty entry
            getContentResolver().delete(mCaptureUri, null, null);
        }
        if (mConfig == null || GalleryFinal.sCallback == null) {
            finish(); // the app was restarted meanwhile: no one waits for the answer
            return;
        }
        if (resultCode != RESULT_OK || (uris.isEmpty() && thumbnail == null)) {
            deliver(null, "");
            return;
        }
        // the copies are made off the main thread; the answer goes back on it
        new Thread(() -> {
            List<PhotoInfo> picked = new ArrayList<>();
            String error = null;
            try {
                if (thumbnail != null) {
                    File file = cacheFile("camera.jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    picked.add(photo(0, file.getAbsolutePath()));
                }
                for (Uri uri : uris) {
                    // Except for file Uris, the path given is a copy in the app's cache, not the
                    // media file's own path as GalleryFinal gives.
                    picked.add(photo(mediaId(uri), "file".equals(uri.getScheme()) ? uri.getPath() : copy(uri)));
                }
            } catch (Exception e) {
                error = e.toString();
            }
            String failure = error;
            runOnUiThread(() -> deliver(failure == null ? picked : null, failure));
        }).start();
    }

    /** single: the first picked; multiple: those selected before, then the picked, up to the max size. */
    private void deliver(List<PhotoInfo> picked, String error) {
        GalleryFinal.OnHandlerResultCallback callback = GalleryFinal.sCallback;
        GalleryFinal.sCallback = null;
        if (callback != null) {
            if (picked == null || picked.isEmpty()) {
                callback.onHandlerFailure(GalleryFinal.sRequestCode, error);
            } else {
                List<PhotoInfo> result = new ArrayList<>();
                if (mMultiple) {
                    result.addAll(mConfig.getSelected());
                }
                result.addAll(picked);
                int max = mMultiple ? mConfig.getMaxSize() : 1;
                callback.onHandlerSuccess(GalleryFinal.sRequestCode,
                        new ArrayList<>(result.subList(0, Math.min(max, result.size()))));
            }
        }
        finish();
    }

    private static PhotoInfo photo(int id, String path) {
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoId(id);
        photo.setPhotoPath(path);
        return photo;
    }

    /** The media store id behind a picker's content Uri, or 0. */
    private int mediaId(Uri uri) {
        try {
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
                return (int) ContentUris.parseId(uri);
            }
            if (DocumentsContract.isDocumentUri(this, uri)
                    && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                return Integer.parseInt(id.substring(id.indexOf(':') + 1));
            }
        } catch (RuntimeException e) {
            // not a media store item
        }
        return 0;
    }

    /** A copy of the content in the app's cache dir, under its own name; returns the copy's path. */
    private String copy(Uri uri) throws Exception {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no name to be had: one is made below
        }
        if (TextUtils.isEmpty(name)) {
            name = mConfig.isVideo() ? "video.mp4" : "image.jpg";
        }
        File file = cacheFile(name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private File cacheFile(String name) {
        File dir = new File(getCacheDir(), "galleryfinal");
        dir.mkdirs();
        return new File(dir, System.nanoTime() + "_" + name.replace('/', '_'));
    }
}
