/*
 * Shows a list of media URLs as thumbnails; setVideo switches between image and video mode and
 * returns the adapter for chaining. In video mode, each row also shows marker and play views and
 * loads a snapshot frame instead of the URL itself. A tap opens ImageActivity with the whole list,
 * the tapped position and the video flag.
 */
package com.solriria.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.solriria.driver.activity.ImageActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;

import java.util.List;

public class DetailImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private boolean isVideo;

    public DetailImageAdapter(List<String> data) {
        this(R.layout.adapter_detail_image, data);
    }

    public DetailImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView mImage = helper.getView(R.id.image);
        if (isVideo) {
            View marker = helper.getView(R.id.video_m);
            // The null checks let layouts passed to the second constructor leave these views out.
            if (marker != null) {
                marker.setVisibility(View.VISIBLE);
            }
            View play = helper.getView(R.id.vide_play);
            if (play != null) {
                play.setVisibility(View.VISIBLE);
            }
            // OSS processing parameters are appended so the server returns a JPEG frame of the
            // video, 128 pixels high, for the thumbnail.
            String url = item + "?x-oss-process=video/snapshot,t_2000,m_fast,f_jpg,h_128,ar_auto";
            ImageHelper.getInstance().loadImageWork(mImage, url);
        } else {
            ImageHelper.getInstance().loadImageWork(mImage, item);
        }
        // The position is read when the click happens, so it matches the row's current place in
        // the list.
        mImage.setOnClickListener(v -> ImageActivity.launcherImageActivity(getContext(), getData(), helper.getLayoutPosition(), false, isVideo));
    }

    public DetailImageAdapter setVideo(boolean video) {
        isVideo = video;
        return this;
    }
}
