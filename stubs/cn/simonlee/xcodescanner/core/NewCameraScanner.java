// Stand-in for xcodescanner's NewCameraScanner (cn.simonlee.xcodescanner.core.NewCameraScanner): a camera is a device, so it opens and sends no frames; the torch is switched for real.
package cn.simonlee.xcodescanner.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

public class NewCameraScanner implements CameraScanner {
    private final CameraListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CameraManager mCameraManager;
    private String mCameraId;
    private int mPreviewWidth, mPreviewHeight;
    private GraphicDecoder mDecoder;

    public NewCameraScanner(CameraListener listener) {
        mListener = listener;
    }

    /**
     * Ignored, so no preview is drawn, unlike xcodescanner, which shows the camera picture in this
     * texture.
     */
    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
    }

    @Override
    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    /** Answers on the main thread: no permission, no camera (error), or opened with the preview size. */
    @Override
    public void openCamera(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] ids = {};
        try {
            ids = mCameraManager.getCameraIdList();
        } catch (CameraAccessException | RuntimeException e) {
            // no camera to use
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mHandler.post(mListener::noCameraPermission);
        } else if (ids.length == 0) {
            mHandler.post(mListener::openCameraError);
        } else {
            mCameraId = ids[0];
            // Reports the preview size and orientation 0 rather than the camera's frame size and
            // orientation.
            mHandler.post(() -> mListener.openCameraSuccess(mPreviewWidth, mPreviewHeight, 0));
        }
    }

    @Override
    public void closeCamera() {
        closeFlash();
        mCameraId = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void openFlash() {
        setTorch(true);
    }

    @Override
    public void closeFlash() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (mCameraId != null) {
            try {
                mCameraManager.setTorchMode(mCameraId, on);
            } catch (CameraAccessException | RuntimeException e) {
                // the device has no torch
            }
        }
    }

    /**
     * Ignored here, since no frames reach a decoder.
     */
    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
    }

    /**
     * The decoder is only held, never fed frames, unlike xcodescanner, which decodes preview
     * frames with it.
     */
    @Override
    public void setGraphicDecoder(GraphicDecoder decoder) {
        mDecoder = decoder;
    }

    @Override
    public void detach() {
        closeCamera();
        mDecoder = null;
    }
}
