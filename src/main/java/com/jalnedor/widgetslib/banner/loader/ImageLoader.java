/*
 * Supplies the view half of ImageLoaderInterface: createView returns a plain ImageView from
 * createImageView, which subclasses may override, and displayImage is left for them.
 */
package com.jalnedor.widgetslib.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createView(Context context) {
        return createImageView(context);
    }

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
