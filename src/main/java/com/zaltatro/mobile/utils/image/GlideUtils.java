/*
 * Static helpers that start image loads into ImageViews or custom targets, each with its own crop
 * mode, placeholder and error drawables. A background file download reports its result through a
 * Handler. Most helpers go through GlideHelper, while the listener, file, pause, target and
 * download helpers call Glide directly.
 */
package com.zaltatro.mobile.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.ThreadUtils;
import com.zaltatro.mobile.AppEnvironment;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideUtils {
    private static final String TAG = "GlideUtils";

    /**
     * 加载图片,不设置占位图片
     */
    public static void loadImage(Context context, ImageView iv, String url) {
        GlideHelper.with(context).load(url)
                .centerCrop()
                .placeholder(0)
                .thumbnail(0.3f)
                .into(iv);
    }

    /**
     * Unlike loadImage, this fits the whole image inside the view instead of cropping it, and
     * passes 0 for both the placeholder and the error drawable.
     */
    public static void loadImageWithOptions(Context context, ImageView iv, String url) {
        GlideHelper.with(context)
                .load(url)
                .fitCenter()
                .placeholder(0).error(0)
                .thumbnail(0.3f)
                .into(iv);
    }

    /**
     * 仅在主线程中加载
     */
    public static void loadImageWithPlaceholder(Context context, ImageView iv, int placeholder, String url) {
        // Off the main thread the call returns without loading anything and without reporting it,
        // so the view stays unchanged.
        if (Util.isOnMainThread()) {
            GlideHelper.with(context)
                    .load(url)
                    .centerCrop()
                    .placeholder(placeholder)
                    .thumbnail(0.3f)
                    .into(iv);
        }
    }


    /**
     * Same options as loadImageWithPlaceholder plus an error drawable, and with no main-thread
     * check.
     */
    public static void loadImageWithSize(Context context, ImageView iv, int placeholder, int error, String url) {
        GlideHelper.with(context).load(url)
                .centerCrop()
                .placeholder(placeholder)
                .error(error)
                .thumbnail(0.3f)
                .into(iv);
    }

    /**
     * Loads an in-memory Bitmap with the same options as loadImageWithSize.
     */
    public static void loadBitmapWithSize(Context context, ImageView iv, int placeholder, int error, Bitmap bitmap) {
        GlideHelper.with(context).load(bitmap)
                .centerCrop()
                .placeholder(placeholder)
                .error(error)
                .thumbnail(0.3f)
                .into(iv);
    }


    /**
     * Decoding as a Bitmap means the listener receives Bitmap results. No placeholder or crop is
     * set, so Glide's defaults for the view's scale type apply.
     */
    public static void loadBitmapWithListener(Context context, ImageView iv, String url, RequestListener listener) {

        Glide.with(context)
                .asBitmap()
                .listener(listener)
                .load(url)
                .into(iv);
    }


    public static void loadFile(Context context, ImageView iv, File file) {

        Glide.with(context)
                .load(file)
                .into(iv);
    }

    /**
     * Glide暂停请求
     */
    public static void pauseGlideRequests() {
        // Only pauses requests of the application-context RequestManager; requests started with an
        // Activity or Fragment context keep running.
        Glide.with(AppEnvironment.getAppContext()).pauseRequests();
    }

    /**
     * 加载Bitmap到自定义的target
     */
    public static void loadBitmapInto(Context context, String url, SimpleTarget<Bitmap> target) {
        // The thumbnail loads the same URL at 30 percent of the target size and shows it first, so
        // the target may receive a smaller bitmap before the full one.
        Glide.with(context).asBitmap().load(url).thumbnail(0.3f).into(target);
    }

    /**
     * 下载文件,完成后通过handler发送文件
     */
    public static void downloadFileAsync(final Context context, final String url, final Handler handler) {
        // An empty or null URL returns before any thread starts, and the handler then gets no
        // message.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                FutureTarget<File> future = null;
                try {
                    // submit() starts the download, and get() below blocks this worker thread
                    // until Glide has the file in its cache.
                    future = Glide.with(context)
                            .asFile()
                            .load(url)
                            .submit();
                    // The message carries only the File in obj, with what left at 0, so the
                    // handler cannot tell it apart by what.
                    Message msg = Message.obtain();
                    msg.obj = future.get();
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
