// Stand-in for xcodescanner's GraphicDecoder (cn.simonlee.xcodescanner.core.GraphicDecoder): decodes a picture and reports on the main thread.
package cn.simonlee.xcodescanner.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public abstract class GraphicDecoder {
    /** Pictures are scaled down to at most this many pixels a side before decoding. */
    private static final int MAX_SIDE = 2048;

    public interface DecodeListener {
        /** result is null when the picture holds no code. */
        void decodeComplete(String result, int frameWidth, int frameHeight, int requestCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DecodeListener mListener;

    protected GraphicDecoder(DecodeListener listener) {
        mListener = listener;
    }

    public void setDecodeListener(DecodeListener listener) {
        mListener = listener;
    }

    public void decodeForResult(Context context, Uri uri, int requestCode) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // unreadable picture: no code
        }
        int width = bitmap == null ? 0 : bitmap.getWidth(), height = bitmap == null ? 0 : bitmap.getHeight();
        String result = null;
        if (bitmap != null) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            result = decode(pixels, width, height);
        }
        String text = result;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.decodeComplete(text, width, height, requestCode);
            }
        });
    }

    /** The text of the code in the ARGB pixels, or null. */
    protected abstract String decode(int[] pixels, int width, int height);

    public void detach() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
