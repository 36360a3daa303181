/*
 * Connects photo-picker flows to two kinds of UI: a single image slot and a multi-image adapter.
 * The single slot is a SimpleDraweeView plus a delete button, and the view's String tag records
 * the chosen path. Clicking the slot opens a preview when a path is stored and the picker
 * otherwise; deleting clears the tag, the cached image and the displayed image. For many images,
 * onSelectMultiImage builds an OtherImageAdapter in which items with an empty path act as add
 * slots and items with a path open a preview of all of them. openGalleryMulti and openCamera then
 * fill that adapter from the gallery or the camera.
 */
package com.work.base.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrono.factory.ImageHelper;
import com.solriria.photopicker.PhotoInfo;
import com.solriria.photopicker.PhotoPickerManager;
import com.solriria.driver.activity.ImageActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.base.adapter.OtherImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageFactory {

    /**
     * 选择单张图片
     *
     * @param targetView view
     * @param deleteView ImageView
     */
    public static void onSelectSingleImage(SimpleDraweeView targetView, ImageView deleteView) {
        // Uses no listener and photos only (isVideo false) by going through the next overload.
        onSelectSingleImage(targetView, deleteView, null);
    }

    /**
     * 选择单张图片
     *
     * @param targetView SelectImageView
     * @param deleteView ImageView
     */
    public static void onSelectSingleImage(SimpleDraweeView targetView, ImageView deleteView
            , OnHandlerGalleryImageChangeListener listener) {
        // isVideo defaults to false, so the picker offers photos.
        onSelectSingleImage(targetView, deleteView, listener, false);
    }

    /**
     * 选择单张图片
     *
     * @param targetView SelectImageView
     * @param deleteView ImageView
     */
    public static void onSelectSingleImage(SimpleDraweeView targetView
            , ImageView deleteView, OnHandlerGalleryImageChangeListener listener, boolean isVideo) {
        // If either view is null, no click listeners are attached and the slot does nothing.
        if (targetView == null || deleteView == null) {
            return;
        }
        targetView.setOnClickListener(v -> {
            // The tag is the slot's only state, so it must be a String or null; a non-empty path
            // means an image is already chosen.
            String tag = (String) targetView.getTag();
            if (!TextUtils.isEmpty(tag)) {
                // A filled slot shows a preview instead of reopening the picker, so the user has
                // to delete before choosing another image.
                ImageActivity.launcherImageActivity(targetView.getContext(), tag);
            } else {
                PhotoPickerManager.openGallerySingle(targetView.getContext(), 200, isVideo, new PhotoPickerManager.Callback() {
                            @Override
                            public void onSuccess(int reqCode, List<PhotoInfo> photos) {
                                // Only the first result is used, matching the single-selection
                                // picker.
                                PhotoInfo photoInfo = photos.get(0);
                                ImageHelper.getInstance().loadImageWork(targetView, photoInfo.getPhotoPath());
                                // The tag is stored after loading, so the next click on the slot
                                // opens the preview.
                                targetView.setTag(photoInfo.getPhotoPath());
                                deleteView.setVisibility(View.VISIBLE);
                                if (listener != null) {
                                    listener.onSelectPhoto(photoInfo);
                                }
                            }

                            // On failure nothing changes: the tag, the image and the delete button
                            // keep their state.
                            @Override
                            public void onFailure(int reqCode, String msg) {

                            }
                        }
                );
            }
        });
        deleteView.setOnClickListener(v -> {
            // The path is read before the tag is cleared so that its cache entry can be evicted.
            String tag = (String) targetView.getTag();
            targetView.setTag(null);
            ImageHelper.getInstance().clearCache(tag);
            ImageHelper.getInstance().loadImageWork(targetView, null, false);
            deleteView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onDeletePhoto();
            }
        });
    }

    /**
     * 选择多张图片 上传
     */
    public static OtherImageAdapter onSelectMultiImage(int layoutResId) {
        // Forwards with no add-slot listener.
        return onSelectMultiImage(layoutResId, null);
    }

    /**
     * 选择多张图片 上传
     */
    public static OtherImageAdapter onSelectMultiImage(int layoutResId, BaseQuickAdapter.OnItemClickListener listener) {
        // Forwards with isVideo false.
        return onSelectMultiImage(layoutResId, listener, false);
    }

    public static OtherImageAdapter onSelectMultiImage(int layoutResId, BaseQuickAdapter.OnItemClickListener listener, boolean isVideo) {
        // Forwards with the add placeholder shown by default.
        return onSelectMultiImage(layoutResId, listener, isVideo, true);
    }

    public static OtherImageAdapter onSelectMultiImage(int layoutResId, BaseQuickAdapter.OnItemClickListener listener, boolean isVideo, boolean showAddPlaceholder) {
        // The data is reset to an empty, non-null list so getData() can be iterated right away.
        OtherImageAdapter imageAdapter = new OtherImageAdapter(null, layoutResId);
        imageAdapter.setShowAddPlaceholder(showAddPlaceholder);
        imageAdapter.setNewData(new ArrayList<>());
        imageAdapter.setVideo(isVideo);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A null item is ignored.
            PhotoInfo photoInfo = imageAdapter.getItem(position);
            if (photoInfo == null) {
                return;
            }
            // An empty path marks an add slot, and only the caller's listener handles it; with no
            // listener the click does nothing.
            if (TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                // 新增操作
                if (listener != null) {
                    listener.onItemClick(imageAdapter, view, position);
                }
            } else {
                // 全部进行预览
                List<String> photoUrls = new ArrayList<>();
                // Only items with a path go into the preview list, so add slots are left out.
                for (PhotoInfo info : imageAdapter.getData()) {
                    String photoPath = info.getPhotoPath();
                    if (!TextUtils.isEmpty(photoPath)) {
                        photoUrls.add(photoPath);
                    }
                }
                ImageActivity.launcherImageActivity(imageAdapter.getContext(), photoUrls, position, false, imageAdapter.isVideo());
            }
        });
        return imageAdapter;
    }

    public static void openGalleryMulti(Context context, OtherImageAdapter imageAdapter, int max, boolean isVideo) {
        if (imageAdapter == null || context == null) {
            return;
        }
        final List<PhotoInfo> httpData = new ArrayList<>();
        final List<PhotoInfo> localPhotos = new ArrayList<>();
        for (PhotoInfo info : imageAdapter.getData()) {
            if (TextUtils.isEmpty(info.getPhotoPath())) {
                continue;
            }
            // Paths starting with "http" count as remote items the picker cannot reselect. They
            // are set aside but still count against max: with max 9 and 3 remote items, the picker
            // allows 6.
            if (info.getPhotoPath().startsWith("http")) {
                httpData.add(info);
            } else {
                localPhotos.add(info);
            }
        }
        // Local items are passed as the current selection so the user can change them.
        PhotoPickerManager.openGalleryMulti(context, 200, max - httpData.size(), localPhotos, isVideo,
                new PhotoPickerManager.Callback() {
                    @Override
                    public void onSuccess(int reqCode, List<PhotoInfo> photos) {
                        // Remote items come first, followed by the picker's result. That result
                        // fully replaces the previous local items, so deselected ones disappear.
                        List<PhotoInfo> datas = new ArrayList<>(httpData);
                        datas.addAll(photos);
                        imageAdapter.setNewData(datas);
                    }

                    @Override
                    public void onFailure(int reqCode, String msg) {

                    }
                });
    }


    /**
     * 拍照
     *
     * @param context      上下文
     * @param imageAdapter adapter
     * @param isVideo      是否拍摄视频
     */
    public static void openCamera(Context context, OtherImageAdapter imageAdapter, boolean isVideo, PhotoPickerManager.Callback callback) {
        // Only context is required; imageAdapter may be null when a callback is given.
        if (context == null) {
            return;
        }
        PhotoPickerManager.openCamera(context, 200, isVideo, new PhotoPickerManager.Callback() {
            @Override
            public void onSuccess(int reqCode, List<PhotoInfo> photos) {
                // A null or empty result is dropped without calling the callback.
                if (photos != null && !photos.isEmpty()) {
                    // A callback takes priority over the adapter: when one is given, the adapter
                    // is left untouched.
                    if (callback != null) {
                        callback.onSuccess(reqCode, photos);
                    } else if (imageAdapter != null) {
                        // Shots are appended to the end of the adapter one at a time.
                        for (PhotoInfo info : photos) {
                            imageAdapter.addData(info);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int reqCode, String msg) {
                // Failures reach only a caller-supplied callback.
                if (callback != null) {
                    callback.onFailure(reqCode, msg);
                }
            }
        });
    }

    /**
     * 图片变化监听
     */
    public interface OnHandlerGalleryImageChangeListener {

        /**
         * 选择了一张图片
         */
        void onSelectPhoto(PhotoInfo photoInfo);

        /**
         * 删除了图片
         */
        void onDeletePhoto();
    }

}
