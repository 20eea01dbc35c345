/*
 * Hands each banner image to GlideHelper, center-cropped, with the banner default drawable shown
 * until the load finishes. A null path is turned into an empty string before loading.
 */
package com.zaltatro.mobile.utils.banner;

import android.content.Context;
import android.widget.ImageView;

import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.widgetslib.banner.loader.ImageLoader;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.common.R;

/**
 * 自定义的图片加载器。
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path == null) {
            path = "";
        }

        SimpleLog.error("GlideImageLoader", "加载次数", new Object[0]);
        // The passed context is ignored, so every load goes through the application context.
        GlideHelper
                .with(AppEnvironment.getAppContext())
                .load(path != null ? path.toString() : "")
                .centerCrop()
                .placeholder(R.drawable.widgets_banner_default_img)
                .into(imageView);

    }
}
