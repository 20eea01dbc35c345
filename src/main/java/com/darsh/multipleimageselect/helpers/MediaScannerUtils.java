/*
 * Registers an existing image file with the media store, then broadcasts a media-scan request for
 * the content URI that comes back. notifyMediaScannerScanFile checks the context and the file,
 * calls insertImage, and sends the broadcast only when the insert yields a non-null URI. Any
 * exception along the way is printed and swallowed.
 */
package com.darsh.multipleimageselect.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaScannerUtils {
    public static void notifyMediaScannerScanFile(Context mContext, String path){
        if(mContext != null){
            try {
                File file = new File(path);
                if(!file.exists()){
                    return;
                }
                // The inserted row is always tagged image/jpeg, whatever the file's extension.
                Uri imageUri = insertImage(mContext, file.getAbsolutePath());
                if(imageUri != null){
                    mContext.sendBroadcast(getMediaScannerScanFileIntent(imageUri));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static Uri insertImage(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static Intent getMediaScannerScanFileIntent(Uri fileUri) {
        // The only caller already skips null URIs, so this branch is never reached from
        // notifyMediaScannerScanFile.
        if (fileUri == null) {
            return null;
        }
        return new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
    }
}
