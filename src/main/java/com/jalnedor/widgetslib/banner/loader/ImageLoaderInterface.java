/*
 * Contract for putting an image, given as any Object path, into a view the loader creates; since
 * it extends Serializable, every implementation is Serializable.
 */
package com.jalnedor.widgetslib.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    //显示图片
    void displayImage(Context context, Object path, T imageView);

    //创建ImageView视图
    T createView(Context context);
}
