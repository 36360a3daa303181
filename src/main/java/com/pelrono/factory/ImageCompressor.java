/*
 * Re-encodes an image file into a new file in the format its leading bytes show, reporting through
 * CompressCallback. compressImage sniffs the format with getImageFormat before the load, has
 * ImageHelper decode the file without a view, and in the success callback, which arrives on the
 * main thread, checks the decoded size and writes the bitmap with writeBitmap or writeHEIC. Decode
 * failure, a small image, an unsupported format and any exception while writing all end in
 * onFailure instead of onSuccess.
 */
package com.pelrono.factory;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.heifwriter.HeifWriter;

import com.work.util.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageCompressor {

    public enum Format {
        JPEG, PNG, WEBP, HEIC, UNKNOWN
    }

    public interface CompressCallback {
        void onSuccess(File compressedFile);
        void onFailure(Exception e);
    }


    /**
     * Reads at most 8 bytes but tests only the first four, in the order JPEG, PNG, RIFF, then the
     * HEIC pattern, and the first match wins. Bytes past what was read stay zero, so a file
     * holding only FF D8 still counts as JPEG. An empty file makes read return -1, and a missing
     * or unreadable file throws an IOException that is printed; both give UNKNOWN.
     */
    public static   Format getImageFormat(String path) {
        try (FileInputStream fis = new FileInputStream(path)) {
            byte[] header = new byte[8];
            int read = fis.read(header);
            if (read <= 0) return Format.UNKNOWN;

            // JPEG FF D8
            if (header[0] == (byte) 0xFF && header[1] == (byte) 0xD8) return Format.JPEG;

            // PNG 89 50 4E 47
            if (header[0] == (byte) 0x89 && header[1] == (byte) 0x50 && header[2] == (byte) 0x4E && header[3] == (byte) 0x47)
                return Format.PNG;

            // WebP: "RIFF" header only
            if (header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F') return Format.WEBP;

            // HEIC: simplified check (not fully reliable)
            if (header[0] == (byte) 0x00 && header[1] == (byte) 0x00 && header[2] == (byte) 0x00 && header[3] == (byte) 0x18)
                return Format.HEIC; // not perfect but common

        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
        return Format.UNKNOWN;
    }

    /**
     * Returns at once and the callback fires later. outputDir must already exist, or opening the
     * output stream throws and the caller gets onFailure.
     */
    public static void compressImage(String outputDir,String imagePath,int quality,int minCompressSizeKb,  final CompressCallback callback) {

        Format format = getImageFormat(imagePath);

        ImageHelper.getInstance().loadImageWork(imagePath, new ImageHelper.OnImageCallBackListener() {
            @Override
            public void onImageSuccess(String url, Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onFailure(new Exception("Failed to decode bitmap"));
                    return;
                }
                // getByteCount is the size of the decoded pixels, not of the file: a 1000×1000
                // ARGB_8888 bitmap is 4,000,000 bytes, 3906 KB here, and that is the number
                // checked against minCompressSizeKb.
                int originalSizeKB = bitmap.getByteCount() / 1024;
                if (originalSizeKB <= minCompressSizeKb) {
                    callback.onFailure(new Exception("minCompressSizeKb>"+minCompressSizeKb));
                    return;
                }
                try {
                    // A random UUID without hyphens gives a 32-character name, so repeated calls
                    // into one directory don't overwrite each other's output.
                    String outputName = "compressed_"+UUID.randomUUID().toString().replace("-", "");
                    File outFile;
                    SLog.e(imagePath+">>>>"+format);
                    switch (format) {
                        case JPEG:
                            outFile = new File(outputDir, outputName + ".jpg");
                            writeBitmap(bitmap, outFile, Bitmap.CompressFormat.JPEG, quality);
                            break;
                        case PNG:
                            outFile = new File(outputDir, outputName + ".png");
                            // Bitmap.compress ignores quality for PNG, which is lossless, so PNG
                            // output size does not follow this argument.
                            writeBitmap(bitmap, outFile, Bitmap.CompressFormat.PNG, quality);
                            break;
                        case WEBP:
                            outFile = new File(outputDir, outputName + ".webp");
                            writeBitmap(bitmap, outFile, Bitmap.CompressFormat.WEBP, quality);
                            break;
                        case HEIC:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                outFile = new File(outputDir, outputName + ".heic");
                                writeHEIC(bitmap, outFile, quality);
                            } else {
                                callback.onFailure(new Exception("HEIC not supported on this device (requires API 28+)"));
                                return;
                            }
                            break;
                        default:
                            callback.onFailure(new Exception("Unsupported format"));
                            return;
                    }
                    callback.onSuccess(outFile);
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onImageFail() {
                callback.onFailure(new Exception("Failed to image"));
            }
        });

    }



    private static void writeBitmap(Bitmap bitmap, File outFile, Bitmap.CompressFormat format, int quality) throws IOException {
        try (FileOutputStream oos = new FileOutputStream(outFile)) {
            bitmap.compress(format, quality, oos);
            oos.flush();
        }
    }

    /**
     * Writes one still HEIF image; start, addBitmap and stop run in the order HeifWriter expects,
     * and close in finally frees the encoder even when one of them throws.
     */
    private static void writeHEIC(Bitmap bitmap, File outFile, int quality) throws Exception {
        // HEIF encoding needs even dimensions
        int w = bitmap.getWidth() & ~1;
        // Clearing the low bit rounds each side down to an even number: 1081×721 gives 1080×720,
        // and the crop starts at (0,0), so the last column and row are dropped. A side of 1
        // becomes 0, createBitmap then throws, and compressImage reports that as a failure.
        int h = bitmap.getHeight() & ~1;
        final Bitmap  sourceBitmap =Bitmap.createBitmap(bitmap,0,0,w,h);
        HeifWriter heifWriter = new HeifWriter.Builder(
                outFile.getAbsolutePath(),
                w,
                h,
               HeifWriter.INPUT_MODE_BITMAP 
        )
                .setQuality(quality)
                .setMaxImages(1)
                .setGridEnabled(false)
                .setPrimaryIndex(0)
                .build();

        try {
            heifWriter.start();

            heifWriter.addBitmap(sourceBitmap);

            heifWriter.stop(0);
        } finally {
            heifWriter.close();
        }
    }
}
