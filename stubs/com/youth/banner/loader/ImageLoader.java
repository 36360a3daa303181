// Stand-in for Banner 1.4 (com.youth.banner, not served): the image loader a Banner shows its pages with.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image that path stands for (whatever was handed to Banner.setImages) in the view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page; a loader that draws with its own view class overrides this. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
