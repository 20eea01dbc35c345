/*
 * Two ways to get a saved file indexed by the media store.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 让相册等媒体应用看到新保存的文件
 */
public class FileSaveUtils {

    /** 用 MediaScanner 扫描文件 */
    public static void scanMediaFile(Context context, String path) {
        // Null MIME types let the scanner infer the type from the file. With no callback, the
        // caller is not told when scanning ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** 广播媒体库刷新 */
    @SuppressWarnings("deprecation")
    public static void refreshMediaStore(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
