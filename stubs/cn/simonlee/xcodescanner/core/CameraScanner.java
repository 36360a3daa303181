// Stand-in for xcodescanner's CameraScanner (cn.simonlee.xcodescanner.core.CameraScanner): the camera that feeds a decoder.
package cn.simonlee.xcodescanner.core;

import android.content.Context;
import android.graphics.SurfaceTexture;

public interface CameraScanner {
    void setPreviewTexture(SurfaceTexture texture);

    void setPreviewSize(int width, int height);

    void openCamera(Context context);

    void closeCamera();

    void openFlash();

    void closeFlash();

    void setFrameRect(int left, int top, int right, int bottom);

    void setGraphicDecoder(GraphicDecoder decoder);

    void detach();

    interface CameraListener {
        void openCameraSuccess(int frameWidth, int frameHeight, int frameOrientation);

        void openCameraError();

        void noCameraPermission();

        void cameraDisconnected();

        void cameraBrightnessChanged(int brightness);
    }
}
