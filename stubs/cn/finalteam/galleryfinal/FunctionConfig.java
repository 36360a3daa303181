// Stand-in for GalleryFinal (cn.finalteam.galleryfinal, not served): what one opening of the picker offers.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {

    private final boolean mEnableCamera;
    private final boolean mVideo;
    private final int mMaxSize;
    private final List<PhotoInfo> mSelected;

    private FunctionConfig(Builder builder) {
        mEnableCamera = builder.mEnableCamera;
        mVideo = builder.mVideo;
        mMaxSize = builder.mMaxSize;
        mSelected = builder.mSelected;
    }

    public static class Builder {
        private boolean mEnableCamera;
        private boolean mVideo;
        private int mMaxSize = 9;
        private List<PhotoInfo> mSelected = new ArrayList<>();

        /** The camera offered beside the picker (a photo, or a video in video mode). */
        public Builder setEnableCamera(boolean enableCamera) {
            mEnableCamera = enableCamera;
            return this;
        }

        /** The system picker shows its own preview, if any; nothing to set. */
        public Builder setEnablePreview(boolean enablePreview) {
            return this;
        }

        /** Videos instead of images. */
        public Builder setVideo(boolean video) {
            mVideo = video;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        /** Already chosen: the result of a multiple pick starts with these, then what is picked now. */
        public Builder setSelected(List<PhotoInfo> selected) {
            mSelected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }

    public boolean isEnableCamera() {
        return mEnableCamera;
    }

    public boolean isVideo() {
        return mVideo;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public List<PhotoInfo> getSelected() {
        return mSelected;
    }
}
