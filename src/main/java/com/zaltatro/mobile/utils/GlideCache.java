/*
 * Glide application module that points the disk cache at an app directory for glide and caps its
 * size, leaving component registration to the default.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;
import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

@Keep
public class GlideCache extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
		super.applyOptions(context, builder);
        // The cache lives in the folder returned by AppDirectory, and DiskLruCacheFactory takes
        // its size limit in bytes.
        File file = AppDirectory.getDirectory(context, "/glide/");
        builder.setDiskCache(new DiskLruCacheFactory(file.getAbsolutePath(), 10240000));
	}

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
