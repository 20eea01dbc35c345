/*
 * Lets ImageWatcher load images through Glide: each load is capped at the screen size, and Glide's
 * start, ready and failure events are forwarded to the ImageWatcher callback. Any exception while
 * setting up the request is only printed, and the callback then gets no event.
 */
package com.zaltatro.mobile.utils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.imagewatcher.ImageWatcher;

/**
 * 针对ImageWatcher封装的图片加载类
 */
public class ImageWatcherLoader implements ImageWatcher.Loader {
    /**
     * 针对ImageWatcher封装的图片加载
     */
    @Override
    public void load(Context context, Uri uri, final ImageWatcher.LoadCallback callback) {
        try {
            // The override caps decoding at the screen width and height in pixels, so a large
            // photo is not decoded at full resolution for a full-screen viewer.
            RequestOptions requestOptions = new RequestOptions()
                    .override(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
            Glide.with(context)
                    .load(uri)
                    .apply(requestOptions)
                    .into(new SimpleTarget() {


                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            onDrawableReady((Drawable) resource, transition);
                        }

                        public void onDrawableReady(Drawable drawable, Transition<? super Drawable> transition) {
                            callback.onResourceReady(drawable);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            callback.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            callback.onLoadStarted(placeholder);
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
