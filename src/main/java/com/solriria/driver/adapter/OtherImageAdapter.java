/*
 * Runs a grid of photos or videos in which an item with an empty path at index 0 works as the
 * "add" slot. `convert` loads each item (a snapshot frame for http videos) and shows a delete
 * button on filled items unless the adapter is read-only. Deleting an item puts an empty slot back
 * at the front if none is there. `addData` drops the slot once the count reaches `mMax`, and
 * `getImageDataList` returns the items without a leading empty slot. `setVideo` and `setReadonly`
 * change how rows render on their next bind.
 */
package com.solriria.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class OtherImageAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {

    private boolean isVideo;
    /**
     * Item-count limit, checked only by the single-argument `addData`.
     */
    private final int mMax;
    private boolean isReadonly;

    public OtherImageAdapter(@Nullable List<PhotoInfo> data, int max) {
        super(R.layout.adapter_other_image, data);
        mMax = max;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoInfo item) {
        SimpleDraweeView image = helper.getView(R.id.image);
        ImageView delete = helper.getView(R.id.delete);
        String url = item.getPhotoPath();
        if (isVideo && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            // For remote video URLs an object-storage processing query is appended, so the loader
            // gets a JPEG snapshot instead of the video file.
            url = url + "?x-oss-process=video/snapshot,t_2000,m_fast,f_jpg,h_128,ar_auto";
        }
        ImageHelper.getInstance().loadImageWork(image, url);
        // The empty add slot and every item in read-only mode get no delete button and no video
        // overlay; the null checks allow a layout without the overlay views.
        if (TextUtils.isEmpty(url) || isReadonly) {
            delete.setVisibility(View.GONE);
            if (isVideo) {
                View videoM = helper.getView(R.id.video_m);
                if (videoM != null) {
                    videoM.setVisibility(View.GONE);
                }
                View play = helper.getView(R.id.vide_play);
                if (play != null) {
                    play.setVisibility(View.GONE);
                }
            }
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setEnabled(true);
            delete.setOnClickListener(v -> {
                // The button is disabled before removal so a second quick tap cannot remove
                // another item; the next bind enables it again.
                delete.setEnabled(false);
                remove(helper.getLayoutPosition());
                // After removal, if the list is empty or its first item has a path, an empty slot
                // is inserted at 0. For example, with `mMax` 3 and three photos, deleting one
                // brings the slot back. The indexed `addData` used here skips the limit check.
                PhotoInfo add = getItem(0);
                if (add != null) {
                    if (!TextUtils.isEmpty(add.getPhotoPath())) {
                        addData(0, new PhotoInfo());
                    }
                } else {
                    addData(0, new PhotoInfo());
                }
            });
            if (isVideo) {
                View videoM = helper.getView(R.id.video_m);
                if (videoM != null) {
                    videoM.setVisibility(View.VISIBLE);
                }
                View play = helper.getView(R.id.vide_play);
                if (play != null) {
                    play.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public List<PhotoInfo> getImageDataList() {
        // The copy keeps the adapter's own list unchanged. Only index 0 is checked, and it is
        // dropped only when its path is empty.
        List<PhotoInfo> data = new ArrayList<>(getData());
        if (data.size() > 0) {
            PhotoInfo first = data.get(0);
            if (first != null) {
                if (TextUtils.isEmpty(first.getPhotoPath())) {
                    data.remove(0);
                }
            }
        }
        return data;
    }

    @Override
    public void addData(PhotoInfo data) {
        PhotoInfo add = getItem(0);
        int itemCount = getItemCount();
        // With `mMax` 3 and [slot, p1, p2], adding p3 removes the slot first, giving [p1, p2, p3].
        // With [slot, p1], adding p2 just appends.
        if (itemCount >= mMax && add != null && TextUtils.isEmpty(add.getPhotoPath())) {
            remove(0);
        }
        super.addData(data);
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setReadonly(boolean readonly) {
        isReadonly = readonly;
    }

    public boolean isReadonly() {
        return isReadonly;
    }
}
