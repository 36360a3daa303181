/*
 * Attaches gallery picking to image views in two forms: one image in a SimpleDraweeView with a
 * delete button, or several in an OtherImageAdapter. In the single form the view's tag holds the
 * chosen path. When it is set, a click opens a preview; when it is empty, a click opens the single
 * picker, and delete clears it. In the multi form an empty PhotoInfo in the list is the add slot
 * that opens the multi picker, and any other item opens a preview of all set paths. Before opening
 * a picker, both forms ask the application to initialise the gallery core if it is missing.
 */
package com.solriria.driver.factory;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.activity.ImageActivity;
import com.solriria.driver.adapter.OtherImageAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageFactory {

    public interface OnHandlerGalleryImageChangeListener {
        void onSelectPhoto(PhotoInfo photoInfo);

        void onDeletePhoto();
    }

    /**
     * The shorter overloads default to no listener and to image (not video) picking.
     */
    public static void onSelectSingleImage(SimpleDraweeView target, ImageView mDelete) {
        onSelectSingleImage(target, mDelete, null);
    }

    public static void onSelectSingleImage(SimpleDraweeView target, ImageView mDelete,
                                           final OnHandlerGalleryImageChangeListener changeListener) {
        onSelectSingleImage(target, mDelete, changeListener, false);

    }

    public static void onSelectSingleImage(SimpleDraweeView target,
                                           ImageView mDelete,
                                           final OnHandlerGalleryImageChangeListener changeListener,
                                           boolean video) {
        // If either view is missing, nothing is wired and the call does nothing.
        if (target == null || mDelete == null) {
            return;
        }

        target.setOnClickListener(v -> {
            // Here the tag is set by the pick callback and cleared by delete. A non-empty path
            // means an image is already shown, so the click previews it instead of picking again.
            String path = (String) target.getTag();
            if (!TextUtils.isEmpty(path)) {
                ImageActivity.launcherImageActivity(target.getContext(), path);

            } else {
                FunctionConfig functionConfig = new FunctionConfig.Builder()
                        .setEnableCamera(true)
                        .setEnablePreview(true)
                        .setVideo(video)
                        .build();
                // Initialisation failures are swallowed, including an application that is not a
                // SolririaApplication, and the picker is opened anyway.
                if (GalleryFinal.getCoreConfig() == null) {
                    try {
                        ((SolririaApplication) target.getContext().getApplicationContext()).initGallery();
                    } catch (Exception e) {
                    }
                }
                GalleryFinal.openGallerySingle(200, functionConfig, new GalleryFinal.OnHandlerResultCallback() {
                    @Override
                    public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // This is single mode, so only the first result is used.
                        PhotoInfo photoInfo = resultList.get(0);
                        ImageHelper.getInstance().loadImageWork(target, photoInfo.getPhotoPath());
                        // Storing the path in the tag switches the next click to preview and gives
                        // delete the path whose cache it clears.
                        target.setTag(photoInfo.getPhotoPath());
                        mDelete.setVisibility(View.VISIBLE);
                        if (changeListener != null) {
                            changeListener.onSelectPhoto(photoInfo);
                        }
                    }

                    // A failure or cancel leaves the view, the tag and the delete button
                    // unchanged.
                    @Override
                    public void onHandlerFailure(int requestCode, String errorMsg) {
                    }
                });
            }
        });

        mDelete.setOnClickListener(v -> {
            String path = (String) target.getTag();
            // Clearing the tag first makes the next click open the picker. The old path is kept in
            // path so its cache entry can be evicted before the view is reset to no image.
            target.setTag(null);
            ImageHelper.getInstance().clearCache(path);
            ImageHelper.getInstance().loadImageWork(target, null, false);
            mDelete.setVisibility(View.GONE);

            if (changeListener != null) {
                changeListener.onDeletePhoto();
            }
        });
    }

    public static OtherImageAdapter onSelectMultiImage(int max) {
        return onSelectMultiImage(max, null);
    }

    public static OtherImageAdapter onSelectMultiImage(int max,
                                                       final BaseQuickAdapter.OnItemClickListener listener) {
        return onSelectMultiImage(max, listener, false);
    }

    public static OtherImageAdapter onSelectMultiImage(final int max,
                                                       final BaseQuickAdapter.OnItemClickListener listener,
                                                       boolean video) {
        // The list starts with one empty PhotoInfo, the add slot, so a fresh adapter holds just
        // that slot.
        List<PhotoInfo> photoInfos = new ArrayList<>();
        photoInfos.add(new PhotoInfo());
        final OtherImageAdapter mOtherAdapter = new OtherImageAdapter(photoInfos, max);
        mOtherAdapter.setVideo(video);
        mOtherAdapter.setOnItemClickListener((adapter, view, position) -> {

            final PhotoInfo photoInfo = mOtherAdapter.getItem(position);
            if (photoInfo != null) {
                if (TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                    // A caller's listener replaces the built-in picker for the add slot only; taps
                    // on photos still open the preview below.
                    if (listener != null) {
                        listener.onItemClick(mOtherAdapter, view, position);
                        return;
                    }
                    final List<PhotoInfo> httpData = new ArrayList<>();
                    final List<PhotoInfo> selected = new ArrayList<>();

                    // Remote images (paths starting with http) are kept aside and count against
                    // max, while local ones are passed as preselected. For example, max 9 with 3
                    // remote images leaves 6 for the picker; the empty add slot is skipped.
                    for (PhotoInfo info : mOtherAdapter.getData()) {
                        if (!TextUtils.isEmpty(info.getPhotoPath()))
                            if (info.getPhotoPath().startsWith("http")) {
                                httpData.add(info);

                            } else {
                                selected.add(info);
                            }
                    }
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setEnableCamera(true)
                            .setEnablePreview(true)
                            .setMutiSelectMaxSize(max - httpData.size())
                            .setSelected(selected)
                            .setVideo(video)
                            .build();
                    if (GalleryFinal.getCoreConfig() == null) {
                        try {
                            ((SolririaApplication) adapter.getContext().getApplicationContext()).initGallery();
                        } catch (Exception e) {
                        }
                    }
                    GalleryFinal.openGalleryMuti(200, functionConfig, new GalleryFinal.OnHandlerResultCallback() {
                        @Override
                        public void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // The picker returns the local selection, the remote images are
                            // appended after it, and the add slot goes back at index 0 only while
                            // the total is below max. With max 9, 4 picks plus 3 remote gives 7,
                            // so 8 items with the slot; 6 plus 3 gives 9 and no slot.
                            if (!httpData.isEmpty()) {
                                resultList.addAll(httpData);
                            }
                            if (resultList.size() < max) {
                                resultList.add(0, new PhotoInfo());
                            }
                            // The adapter's data is replaced by a fresh copy of the combined list.
                            mOtherAdapter.setNewData(new ArrayList<>(resultList));
                        }

                        @Override
                        public void onHandlerFailure(int requestCode, String errorMsg) {

                        }
                    });
                } else {
                    List<String> photos = new ArrayList<>();
                    // Preview positions skip the add slot. With [add, a, b], tapping b at position
                    // 2 opens index 1 of [a, b].
                    PhotoInfo item = mOtherAdapter.getItem(0);
                    int indexOf = 0;
                    if (item != null) {
                        indexOf = TextUtils.isEmpty(item.getPhotoPath()) ? 1 : 0;
                    }
                    // Only non-empty paths go to the preview, so the add slot is left out.
                    for (PhotoInfo photo : mOtherAdapter.getData()) {
                        String photoPath = photo.getPhotoPath();
                        if (!TextUtils.isEmpty(photoPath)) {
                            photos.add(photoPath);
                        }
                    }

                    ImageActivity.launcherImageActivity(
                            mOtherAdapter.getContext(),
                            photos,
                            position - indexOf,
                            false,
                            mOtherAdapter.isVideo()
                    );
                }
            }
        });
        return mOtherAdapter;
    }
}
