/*
 * Shows image and video thumbnails in ImageView widgets through GlideHelper, choosing between a
 * remote URL, a cached thumbnail file, or a bitmap built on the spot. displayThumb and
 * displayDriveThumb load a remote URL when a given field is non-empty, and otherwise fall to the
 * video-thumb methods. Those methods load the file at getVideoThumbImagePath if it exists. When it
 * does not, they decode getFileLocalPath on a worker thread via ThreadUtils, write the result to
 * the thumbnail path so later calls hit the file branch, and hand the bitmap back to the UI thread
 * for Glide. All three load methods center-crop and request a 0.3 thumbnail first.
 */
package com.zaltatro.mobile.carlife.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.model.DriveImageEntity;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.FileUtils;

/**
 * Glide image loader helper
 */
public class GlideImageLoader2 {

    /**
     * Log tag shared by every debug and error line in this class.
     */
    private static final String TAG = "GlideUtils";


    public static void displayVideoThumb(final ImageView view, final ImageEntity entity) {
        // A thumbnail written by an earlier run of the else branch is reused here, so the decode
        // and save happen once per entity for as long as the file stays.
        if (FileUtils.exists(entity.getVideoThumbImagePath())){
            SimpleLog.debug(TAG, "viewImage:" +entity.getVideoThumbImagePath());
            // The same color resource serves as both placeholder and error image, so a failed load
            // looks like the empty state.
            loadUrlWithPlaceholder(AppEnvironment.getAppContext(), view, R.color.car_life_drive_image_bg,
                    R.color.car_life_drive_image_bg, entity.getVideoThumbImagePath().getAbsolutePath());
        }else {
            SimpleLog.debug(TAG, "viewImage is not exist:" +entity.getVideoThumbImagePath());
            // Create the thumbnail off the main thread, then show it on the UI thread
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Decoding and the file write are disk work, so they run on the ThreadUtils
                    // worker instead of the caller's thread; this is why the view and entity are
                    // captured as finals.
                    final android.graphics.Bitmap bitmap = BitmapUtils.decodeFile(entity.getFileLocalPath());
                    // Saving before posting means the next call for this entity finds the file and
                    // takes the path branch.
                    BitmapUtils.saveToFile(bitmap,entity.getVideoThumbImagePath());
                    // Glide's into(view) touches the ImageView, so the bitmap is handed back to
                    // the main thread before loading.
                    UiThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBitmap(AppEnvironment.getAppContext(), view, R.color.car_life_drive_image_bg,
                                    R.color.car_life_drive_image_bg, bitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Load a thumbnail image of video or image.
     * @param view the image view
     * @param entity image entity
     */
    public static void displayThumb(ImageView view, ImageEntity entity){
        // An empty or null thumb path sends the entity to the local video-thumb flow. Otherwise
        // the remote getThumbUrl is loaded, not the path itself.
        if (TextUtils.isEmpty(entity.getThumbPath())){
            displayVideoThumb(view,entity);
        }else {
            loadUrlWithPlaceholder(AppEnvironment.getAppContext(), view, R.color.car_life_drive_image_bg,
                    R.color.car_life_drive_image_bg, entity.getThumbUrl());
        }
    }

    /**
     * Same flow as displayVideoThumb: the bitmap is decoded from getFileLocalPath.
     */
    public static void displayDriveVideoThumb(final ImageView view, final DriveImageEntity entity) {
        // Mirrors displayVideoThumb, but logs both branches at error level.
        if (FileUtils.exists(entity.getVideoThumbImagePath())){
            SimpleLog.error(TAG, "viewImage:" +entity.getVideoThumbImagePath());
            loadUrlWithPlaceholder(AppEnvironment.getAppContext(), view, R.color.car_life_drive_image_bg,
                    R.color.car_life_drive_image_bg, entity.getVideoThumbImagePath().getAbsolutePath());
        }else {
            SimpleLog.error(TAG, "viewImage is not exist:" +entity.getVideoThumbImagePath());
            // Create the thumbnail off the main thread, then show it on the UI thread
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final android.graphics.Bitmap bitmap = BitmapUtils.decodeFile(entity.getFileLocalPath());
                    BitmapUtils.saveToFile(bitmap,entity.getVideoThumbImagePath());
                    UiThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadBitmap(AppEnvironment.getAppContext(), view, R.color.car_life_drive_image_bg,
                                    R.color.car_life_drive_image_bg, bitmap);
                        }
                    });
                }
            });
        }
    }

    public static void displayDriveThumb(ImageView view ,DriveImageEntity entity){
        // An empty or null compressed URL means there is no remote copy to show, so the local
        // thumbnail flow takes over.
        if (TextUtils.isEmpty(entity.getFileCompressedUrl())){
            displayDriveVideoThumb(view,entity);
        }else {
            loadUrlWithPlaceholder(AppEnvironment.getAppContext(), view, R.color.car_life_drive_image_bg,
                    R.color.car_life_drive_image_bg, entity.getFileCompressedUrl());
        }
    }


    /**
     * Loads the image at the given url into the view.
     */
    public static void loadUrl(Context context, ImageView view, String url) {
        // Passes 0 as the placeholder resource and sets no error image, unlike
        // loadUrlWithPlaceholder.
        GlideHelper.with(context).load(url)
                .centerCrop()
                .placeholder(0)
                .thumbnail(0.3f)
                .into(view);
    }

    /**
     * Loads the image at the given url into the view, with placeholder and error resources.
     */
    public static void loadUrlWithPlaceholder(Context context, ImageView view,
                                              int placeholderId, int errorId, String url) {
        // thumbnail(0.3f) asks Glide for a copy at 30 percent of the target size, shown until the
        // full image arrives; centerCrop fills the view and trims the overflow.
        GlideHelper.with(context).load(url)
                .centerCrop()
                .placeholder(placeholderId)
                .error(errorId)
                .thumbnail(0.3f)
                .into(view);
    }

    /**
     * Loads the bitmap into the view, with placeholder and error resources.
     */
    public static void loadBitmap(Context context, ImageView view,
            int placeholderId, int errorId, Bitmap bitmap) {
        // Takes an in-memory bitmap, as produced by the background decode in the video-thumb
        // methods, and applies the same crop and thumbnail settings as the URL loaders.
        GlideHelper.with(context).load(bitmap)
                .centerCrop()
                .placeholder(placeholderId)
                .error(errorId)
                .thumbnail(0.3f)
                .into(view);
    }
}
