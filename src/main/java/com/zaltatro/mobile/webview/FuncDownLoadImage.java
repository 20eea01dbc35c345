/*
 * Saves an image URL to the public Pictures folder and tells the user how it went. The download
 * and the file write run on a ThreadUtils worker because Glide's submit().get() blocks. The toast
 * is posted back to the UI thread. A media scan runs only after a successful write, so that the
 * gallery picks the file up.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.common.toast.ToastUtils;
import com.jalnedor.utilslib.FileSaveUtils;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 长按网页图片后保存到相册（Pictures 目录），然后通知媒体库
 */
public class FuncDownLoadImage extends FuncBase {

    FuncDownLoadImage() {
    }

    public void savePictureToLocal(final Activity activity, final String url) {
        // A null activity or an empty url returns at once with no toast.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    // The application context ties the load to the application rather than to the
                    // activity's lifecycle.
                    Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(url).submit().get();
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // If the folder neither exists nor can be created, saved stays false and the
                    // failure toast shows.
                    if (dir != null && (dir.exists() || dir.mkdirs())) {
                        // The name is the current time in milliseconds, so each save normally gets
                        // a new file.
                        File file = new File(dir, System.currentTimeMillis() + ".jpg");
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // Quality 100 keeps JPEG loss lowest. The stream is closed in finally
                            // even if compress throws.
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } finally {
                            out.close();
                        }
                        if (saved) {
                            FileSaveUtils.scanMediaFile(activity.getApplicationContext(), file.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because saved is reassigned, and the inner Runnable
                // can only capture effectively final values.
                final boolean ok = saved;
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(ok ? "图片已保存到相册" : "图片保存失败");
                    }
                });
            }
        });
    }
}
