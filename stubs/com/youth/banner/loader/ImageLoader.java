// Stand-in for Banner (youth, not served): puts one image into a page view the banner creates.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows {@code path} (whatever the banner was given as an image) in {@code imageView}. */
    public abstract void displayImage(Context context, Object path, View imageView);

    /** The view of one page. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
