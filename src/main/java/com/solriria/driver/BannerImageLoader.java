/*
 * Gives the banner library a loader that shows each page's image fit-centred through ImageHelper,
 * turning the path object into text with toString.
 */
package com.solriria.driver;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.pelrono.factory.ImageHelper;
import com.youth.banner.loader.ImageLoader;

/**
 * 大图浏览的轮播图片：网址或本地路径，经 ImageHelper 加载
 */
public class BannerImageLoader extends ImageLoader {

    private final Activity mActivity;

    public BannerImageLoader(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Null paths are skipped, and no load starts once the owning activity is finishing.
        if (path != null && !mActivity.isFinishing()) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageHelper.getInstance().loadImageWork(imageView, path.toString(), null);
        }
    }
}
