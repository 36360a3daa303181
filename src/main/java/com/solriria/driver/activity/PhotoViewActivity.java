/*
 * Shows one image full screen with no title bar, loaded by Glide from the caller's "image" extra
 * into a zoomable PhotoView. A single tap on the photo closes the screen.
 */
package com.solriria.driver.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.solriria.driver.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseHomeActivity implements PhotoViewAttacher.OnPhotoTapListener {


    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        String image = getIntent().getStringExtra("image");
        PhotoView photoView = findViewByIds(R.id.image);
        Glide.with(this).load(image).into(photoView);
        photoView.setOnPhotoTapListener(this);
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }
}
