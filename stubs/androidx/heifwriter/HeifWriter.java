// Stand-in for androidx.heifwriter.HeifWriter (not served). Real HEIF needs the platform's HEVC encoder (a codec job), so
// this writes the primary bitmap with Bitmap.compress as JPEG, at the quality asked, under the name the caller gives.
package androidx.heifwriter;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every added bitmap in memory but writes only the one at the primary index when stop is
 * called, and throws IllegalArgumentException for any input mode but INPUT_MODE_BITMAP. The
 * androidx HeifWriter also takes surface and buffer input and stores all added images in one HEIF
 * file.
 */
public final class HeifWriter implements AutoCloseable {

    public static final int INPUT_MODE_BITMAP = 2;

    private final String mPath;
    private final int mWidth, mHeight, mQuality, mMaxImages, mPrimaryIndex;
    private final List<Bitmap> mImages = new ArrayList<>();
    private boolean mStarted, mClosed;

    private HeifWriter(Builder builder) {
        mPath = builder.mPath;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mQuality = builder.mQuality;
        mMaxImages = builder.mMaxImages;
        mPrimaryIndex = builder.mPrimaryIndex;
    }

    public static final class Builder {
        private final String mPath;
        private final int mWidth, mHeight;
        private int mQuality = 100, mMaxImages = 1, mPrimaryIndex;

        public Builder(String path, int width, int height, int inputMode) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
            }
            if (inputMode != INPUT_MODE_BITMAP) {
                throw new IllegalArgumentException("Only INPUT_MODE_BITMAP is supported here: " + inputMode);
            }
            mPath = path;
            mWidth = width;
            mHeight = height;
        }

        public Builder setQuality(int quality) {
            if (quality < 0 || quality > 100) {
                throw new IllegalArgumentException("Invalid quality: " + quality);
            }
            mQuality = quality;
            return this;
        }

        public Builder setMaxImages(int maxImages) {
            if (maxImages <= 0) {
                throw new IllegalArgumentException("Invalid maxImage: " + maxImages);
            }
            mMaxImages = maxImages;
            return this;
        }

        /** Tiles are an encoder matter; nothing to do when writing JPEG. */
        public Builder setGridEnabled(boolean gridEnabled) {
            return this;
        }

        public Builder setPrimaryIndex(int primaryIndex) {
            if (primaryIndex < 0) {
                throw new IllegalArgumentException("Invalid primaryIndex: " + primaryIndex);
            }
            mPrimaryIndex = primaryIndex;
            return this;
        }

        public HeifWriter build() throws IOException {
            if (mPrimaryIndex >= mMaxImages) {
                throw new IllegalArgumentException("primaryIndex " + mPrimaryIndex + " not below maxImages " + mMaxImages);
            }
            return new HeifWriter(this);
        }
    }

    public void start() {
        if (mStarted || mClosed) {
            throw new IllegalStateException("Already started or closed");
        }
        mStarted = true;
    }

    /** Takes a copy of the bitmap at the writer's size. */
    public void addBitmap(Bitmap bitmap) {
        if (!mStarted || mClosed) {
            throw new IllegalStateException("Not started");
        }
        if (mImages.size() >= mMaxImages) {
            throw new IllegalStateException("More than maxImages (" + mMaxImages + ") added");
        }
        mImages.add(Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true));
    }

    /** Writes the file; timeoutMs does not apply, the writing is done before this returns. */
    public void stop(long timeoutMs) throws Exception {
        if (!mStarted || mClosed) {
            throw new IllegalStateException("Not started");
        }
        mStarted = false;
        if (mImages.size() <= mPrimaryIndex) {
            throw new IllegalStateException("No image at primaryIndex " + mPrimaryIndex);
        }
        try (OutputStream out = new FileOutputStream(mPath)) {
            if (!mImages.get(mPrimaryIndex).compress(Bitmap.CompressFormat.JPEG, mQuality, out)) {
                throw new IOException("Bitmap.compress failed for " + mPath);
            }
        }
    }

    @Override
    public void close() {
        mClosed = true;
        mImages.clear();
    }
}
