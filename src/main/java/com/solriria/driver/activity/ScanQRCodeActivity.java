/*
 * Scans a QR code either from the live camera or from one picture picked from the gallery, and
 * returns the decoded text to the caller. The camera opens when the preview texture becomes
 * available or, if it is already available, on resume. Once the camera is open, openCameraSuccess
 * crops scanning to the scanner frame view and attaches the decoder. Camera results go through
 * decodeComplete, which waits until the same text has been seen several times in a row, while a
 * gallery decode carries request code 999 and is handled at once. The static start methods launch
 * the screen only once camera permission is held.
 */
package com.solriria.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.simonlee.xcodescanner.core.CameraScanner;
import cn.simonlee.xcodescanner.core.GraphicDecoder;
import cn.simonlee.xcodescanner.core.NewCameraScanner;
import cn.simonlee.xcodescanner.core.ZBarDecoder;
import cn.simonlee.xcodescanner.view.AdjustTextureView;

import com.solriria.driver.R;
import com.solriria.driver.fragment.BaseFragment;
import com.solriria.driver.utils.DebugZBarDecoder;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;

import java.io.File;
import java.util.List;

public class ScanQRCodeActivity extends BaseActivity implements View.OnClickListener, CameraScanner.CameraListener,
        TextureView.SurfaceTextureListener, GraphicDecoder.DecodeListener {
    /**
     * The camera must be granted before the scanner starts; a denial shows the camera-denied
     * message.
     */
    private static final String[] permission = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Owns the camera, which is closed in onPause, reopened in onResume and detached in onDestroy.
     */
    private CameraScanner mCameraScanner;
    /**
     * Created lazily and shared by camera frames and gallery decodes, so whichever path runs first
     * decides the decoder class.
     */
    protected GraphicDecoder mGraphicDecoder;

    private AdjustTextureView mTextureView;
    private View mScannerFrameView;
    private TextView mFlashButton;
    int mBrightnessCount = 0;
    /**
     * mCount and mResult track how many consecutive camera frames decoded to the same text.
     */
    int mCount = 0;
    String mResult = null;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mTextureView = findViewById(R.id.textureview);
        mTextureView.setSurfaceTextureListener(this);
        mScannerFrameView = findViewById(R.id.scannerframe);
        mFlashButton = findViewById(R.id.btn_flash);
        mFlashButton.setOnClickListener(this);

        //这里使用NewCameraScanner来管理Camera
        mCameraScanner = new NewCameraScanner(this);
    }

    @Override
    public View onCustomTitleRight(TextView titleRight) {
        // The right title slot becomes a gallery button, whose clicks are handled in
        // onRightClickListener.
        titleRight.setText(R.string.gallery);
        return titleRight;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);

        GalleryFinal.openGallerySingle(200, new GalleryFinal.OnHandlerResultCallback() {
            @Override
            public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                // Only the first picked photo is decoded; an empty pick does nothing.
                if (resultList.size() > 0) {
                    // If the camera path has already created a DebugZBarDecoder, that instance
                    // decodes the picture instead of a new ZBarDecoder.
                    if (mGraphicDecoder == null) {
                        mGraphicDecoder = new ZBarDecoder(ScanQRCodeActivity.this, null);
                    }
                    // The photo path becomes a file Uri. Request code 999 makes decodeComplete
                    // pass the result straight to handleQrCode, skipping the repeat check.
                    mGraphicDecoder.decodeForResult(ScanQRCodeActivity.this, Uri.fromFile(new File(resultList.get(0).getPhotoPath())), 999);
                }
            }

            @Override
            public void onHandlerFailure(int requestCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_flash) {//调整闪光灯开关
            // The button's selected state records whether the flash is on. A selected button turns
            // the flash off and an unselected one turns it on, and the label switches to match.
            boolean isSelected = v.isSelected();
            if (isSelected) {
                mFlashButton.setText(R.string.flash_open);
                v.setSelected(false);
                mCameraScanner.closeFlash();
            } else {
                mFlashButton.setText(R.string.flash_close);
                v.setSelected(true);
                mCameraScanner.openFlash();
            }
        }
    }

    @Override
    protected void onPause() {
        //在onPause中closeCamera
        mCameraScanner.closeCamera();
        // The button is reset to unselected here, so after the camera reopens it starts again from
        // the flash-off state.
        mFlashButton.setText(R.string.flash_open);
        mFlashButton.setSelected(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mTextureView != null && mTextureView.isAvailable()) {//onResume时，如果SurfaceTexture已经准备好就直接openCamera
            // Preview texture and size are set before openCamera, in the same order as in
            // onSurfaceTextureAvailable.
            mCameraScanner.setPreviewTexture(mTextureView.getSurfaceTexture());
            mCameraScanner.setPreviewSize(mTextureView.getWidth(), mTextureView.getHeight());
            mCameraScanner.openCamera(getApplicationContext());
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The decoder is unhooked from the scanner and its listener cleared before it is detached.
        // The scanner itself is detached last.
        mCameraScanner.setGraphicDecoder(null);
        if (mGraphicDecoder != null) {
            mGraphicDecoder.setDecodeListener(null);
            mGraphicDecoder.detach();
        }
        //在onDestroy()时detach
        mCameraScanner.detach();
        super.onDestroy();
    }

    @Override
    public int onCustomContentId() {
        return R.layout.zxing_capture;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // On first launch the texture becomes ready after onResume has run, so the camera opens
        // here instead.
        mCameraScanner.setPreviewTexture(surface);
        mCameraScanner.setPreviewSize(width, height);
        mCameraScanner.openCamera(this);
    }

    @Override
    public void openCameraSuccess(int frameWidth, int frameHeight, int orientation) {
        // Fits the preview's image matrix to the camera frame size and orientation.
        mTextureView.setImageFrameMatrix(frameWidth, frameHeight, orientation);

        // When the camera reopens after a pause, the existing decoder is reused rather than a new
        // one being made.
        if (mGraphicDecoder == null) {
            mGraphicDecoder = new DebugZBarDecoder(this, null);
        }
        //此处修剪扫描区域，提高性能
        mCameraScanner.setFrameRect(mScannerFrameView.getLeft(), mScannerFrameView.getTop(), mScannerFrameView.getRight(), mScannerFrameView.getBottom());
        // Attaching the decoder is the last step, after the frame rect has been set.
        mCameraScanner.setGraphicDecoder(mGraphicDecoder);
    }

    @Override
    public void noCameraPermission() {

    }

    @Override
    public void openCameraError() {
    }

    /**
     * 统计连续光线过暗（正数）或光线充足（负数）的次数。
     */
    @Override
    public void cameraBrightnessChanged(int brightness) {
        // A reading of 50 or less counts as dark. A change of side restarts the count at 1 or -1,
        // and otherwise the count moves further from zero. For example, readings 30, 40, 80, 90
        // give counts of 1, 2, -1, -2.
        if (brightness <= 50) {//太暗
            if (mBrightnessCount < 0) {
                mBrightnessCount = 1;
            } else {
                mBrightnessCount++;
            }
        } else {//光线充足
            if (mBrightnessCount > 0) {
                mBrightnessCount = -1;
            } else {
                mBrightnessCount--;
            }
        }
    }

    @Override
    public void cameraDisconnected() {

    }

    @Override
    public void decodeComplete(String result, int frameWidth, int frameHeight, int requestCode) {
        //999为相册图片的解码结果，其余为相机帧，连续多次识别出相同结果才处理
        if (requestCode == 999) {
            handleQrCode(result);
        } else {
            // A null camera result is skipped and does not reset the streak.
            if (result != null) {
                // Example: frames decoding to A, A, B, B, B, B give counts of 1, 2, 1, 2, 3, 4. B
                // is handled on the sixth frame, the first whose count is above 3.
                if (!result.equals(mResult)) {
                    mCount = 1;
                    mResult = result;
                } else {
                    mCount++;
                    if (mCount > 3) {
                        handleQrCode(mResult);
                    }
                }
            }
        }
    }

    private void handleQrCode(String result) {
        // Frames that keep matching after the first hand-off arrive while the activity is
        // finishing and stop here, so the result is returned only once.
        if (isFinishing()) {
            return;
        }

        // A null or empty result shows an error toast and leaves the scanner open.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.error(this, R.string.zxing_qr_can_not_recognized);
            return;
        }

        Intent intent = new Intent();
        // The text goes back keyed by this class's simple name, with RESULT_CANCELED as the result
        // code, so callers must read the extra rather than check for RESULT_OK.
        intent.putExtra(ScanQRCodeActivity.class.getSimpleName(), result);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Opens the scanner from a fragment once the camera permission is held, asking for it first if
     * needed.
     */
    public static void start(BaseFragment baseFragment, int requestCode) {
        // Both branches start the scanner through the fragment, so the result arrives in that
        // fragment's onActivityResult with the given requestCode.
        if (baseFragment.hasPermission(permission)) {
            baseFragment.startActivityForResult(new Intent(baseFragment.mActivity, ScanQRCodeActivity.class), requestCode);
        } else {
            baseFragment.onPermissionChecker(permission, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    baseFragment.startActivityForResult(new Intent(baseFragment.mActivity, ScanQRCodeActivity.class), requestCode);
                }

                @Override
                public void onDenied(String permission) {
                    // A denial is reported through the fragment's host activity.
                    baseFragment.mActivity.showPermissionDeniedCamera(R.string.permission_camera);
                }
            });
        }
    }

    /**
     * Opens the scanner from an activity once the camera permission is held, asking for it first if
     * needed.
     */
    public static void start(BaseActivity activity, int requestCode) {
        // The flow matches the fragment overload, but here the result is delivered to the activity
        // itself.
        if (activity.hasPermission(permission)) {
            activity.startActivityForResult(new Intent(activity, ScanQRCodeActivity.class), requestCode);
        } else {
            activity.onPermissionChecker(permission, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    activity.startActivityForResult(new Intent(activity, ScanQRCodeActivity.class), requestCode);
                }

                @Override
                public void onDenied(String permission) {
                    activity.showPermissionDeniedCamera(R.string.permission_camera);
                }
            });
        }
    }
}
