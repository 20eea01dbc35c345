package com.zaltatro.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.zaltatro.mobile.AppEnvironment;

import com.zaltatro.mobile.c.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, rotating, compressing, saving and encoding of bitmaps for the camera, licence, avatar
 * and crop screens.
 */
public class BitmapUtils {

    /** Longest side a decoded picture keeps; larger pictures are sampled down by powers of two. */
    private static final int MAX_DECODE_SIDE = 2048;

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        return isValid(bitmap);
    }

    /**
     * Reads the picture's size from the stream (which is closed) and returns options that decode
     * it sampled down to at most MAX_DECODE_SIDE. lowMemory also decodes as RGB_565.
     */
    public static BitmapFactory.Options readOptions(InputStream in, boolean lowMemory) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            close(in);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        if (lowMemory) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return options;
    }

    public static BitmapFactory.Options createDecodeOptions(InputStream in, boolean lowMemory) {
        return readOptions(in, lowMemory);
    }

    public static Bitmap decode(byte[] data, BitmapFactory.Options options) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap toBitmap(byte[] data) {
        return decode(data, null);
    }

    public static Bitmap decodeBytes(byte[] data) {
        return toBitmap(data);
    }

    /**
     * JPEG bytes of at most maxKb kilobytes where reachable: the quality drops from 100 in steps
     * of 10 down to 10.
     */
    public static byte[] compress(Bitmap bitmap, int maxKb) {
        if (!isValid(bitmap)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        return compress(bitmap, maxKb);
    }

    /**
     * Same as compress, with the bytes handed to callback.onDataReady, or onFailed for an unusable
     * bitmap.
     */
    public static void compressBitmap(Bitmap bitmap, int maxKb, ResultCallback callback) {
        byte[] data = compress(bitmap, maxKb);
        if (callback == null) {
            return;
        }
        if (data == null) {
            callback.onFailed();
        } else {
            callback.onDataReady(data);
        }
    }

    /**
     * Writes the bitmap as JPEG (quality 100) to file, creating its folder. Returns false when
     * nothing was written.
     */
    public static boolean save(Bitmap bitmap, File file) {
        if (!isValid(bitmap) || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the picture's EXIF orientation asks for; 0
     * when there is none or the file cannot be read.
     */
    public static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readPictureDegree(File file) {
        return file == null ? 0 : readPictureDegree(file.getAbsolutePath());
    }

    public static int getExifRotation(File file) {
        return readPictureDegree(file);
    }

    /**
     * A new bitmap turned clockwise by degrees; the same bitmap when there is nothing to turn.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        if (!isValid(bitmap) || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        return rotate(degrees, bitmap);
    }

    public static String encodeBase64(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeToBase64(byte[] data) {
        return encodeBase64(data);
    }

    /**
     * The bitmap as Base64 JPEG (quality 100).
     */
    public static String toBase64(Bitmap bitmap) {
        if (!isValid(bitmap)) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return encodeBase64(out.toByteArray());
    }

    /**
     * A copy with its corners rounded by radius pixels.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        if (!isValid(bitmap)) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap applyCornerRadius(Bitmap bitmap, int radius) {
        return toRoundCorner(bitmap, radius);
    }

    /**
     * The picked image's Uri from a picker result (its data, else the first clip item).
     */
    public static Uri getImageUri(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            return data.getClipData().getItemAt(0).getUri();
        }
        return null;
    }

    /**
     * The file path behind a file: or content: Uri, or null when the provider gives none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A small bitmap of one colour, as a map texture: route lines take their colour from it.
     */
    public static BitmapDescriptor createColorBitmap(@ColorRes int colorRes) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(ContextCompat.getColor(AppEnvironment.getAppContext(), colorRes));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
