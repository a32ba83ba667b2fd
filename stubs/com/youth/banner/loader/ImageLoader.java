// Stand-in for com.youth.banner.loader.ImageLoader (Banner 1.x API).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Unlike Banner's ImageLoader, which also supplies createImageView returning a new ImageView, this
 * stub declares only displayImage.
 */
public abstract class ImageLoader {
    /** Loads path (whatever was passed to Banner.setImages) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
