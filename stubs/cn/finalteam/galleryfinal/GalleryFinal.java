// Stand-in for GalleryFinal (cn.finalteam.galleryfinal, not served): hands on to the system picker (GalleryPickActivity).
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHandlerResultCallback {
        void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig sCoreConfig;
    static FunctionConfig sFunctionConfig;
    static OnHandlerResultCallback sCallback;
    static int sRequestCode;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    /** One image (or video), with what init's FunctionConfig offers. */
    public static void openGallerySingle(int requestCode, OnHandlerResultCallback callback) {
        open(requestCode, sCoreConfig == null ? null : sCoreConfig.getFunctionConfig(), false, callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHandlerResultCallback callback) {
        open(requestCode, config, false, callback);
    }

    /** Up to config's MutiSelectMaxSize images (or videos). */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHandlerResultCallback callback) {
        open(requestCode, config, true, callback);
    }

    private static void open(int requestCode, FunctionConfig config, boolean multiple, OnHandlerResultCallback callback) {
        if (sCoreConfig == null) {
            if (callback != null) {
                callback.onHandlerFailure(requestCode, "GalleryFinal is not initialised");
            }
            return;
        }
        sFunctionConfig = config == null ? new FunctionConfig.Builder().build() : config;
        sCallback = callback;
        sRequestCode = requestCode;
        // The system picker is opened through GalleryPickActivity, where GalleryFinal shows its
        // own photo grid.
        Intent intent = new Intent(sCoreConfig.getContext(), GalleryPickActivity.class)
                .putExtra(GalleryPickActivity.MULTIPLE, multiple)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sCoreConfig.getContext().startActivity(intent);
    }
}
