package com.zaltatro.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.zaltatro.mobile.AppEnvironment;

import com.zaltatro.mobile.c.ResultCallback;

import org.devio.takephoto.compress.CompressImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具：解码、旋转、压缩、Base64、保存
 */
public final class BitmapUtils {

    /**
     * 解码时长边不超过的像素
     */
    private static final int MAX_DECODE_SIZE = 2048;

    private BitmapUtils() {
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }

    /**
     * 相册返回的图片 Uri
     */
    public static Uri getImageUri(Context context, Intent intent) {
        return intent == null ? null : intent.getData();
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isValid(Bitmap bitmap) {
        return isValidBitmap(bitmap);
    }

    // region decode

    /**
     * 先读出图片尺寸，算出 inSampleSize，使长边不超过 MAX_DECODE_SIZE
     *
     * @param closeStream 读完后关闭流
     */
    public static BitmapFactory.Options readOptions(InputStream is, boolean closeStream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        if (closeStream) {
            close(is);
        }
        int sample = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (longSide / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }

    public static BitmapFactory.Options getDecodeOptions(InputStream is, boolean closeStream) {
        return readOptions(is, closeStream);
    }

    public static BitmapFactory.Options createDecodeOptions(InputStream is, boolean closeStream) {
        return readOptions(is, closeStream);
    }

    public static Bitmap decode(byte[] data, BitmapFactory.Options options) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap toBitmap(byte[] data) {
        return decode(data, null);
    }

    public static Bitmap decodeBytes(byte[] data) {
        return toBitmap(data);
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return toBitmap(data);
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    // endregion

    // region rotate

    /**
     * EXIF 里的旋转角度：0、90、180、270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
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
     * 角度为 0 或图片无效时返回原图
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree % 360 == 0 || !isValidBitmap(bitmap)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        return rotateBitmap(degree, bitmap);
    }

    // endregion

    // region compress

    /**
     * JPEG 压缩，逐步降低质量直到不超过 maxKb（质量不低于 10）
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        if (!isValidBitmap(bitmap)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static byte[] compress(Bitmap bitmap, int maxKb) {
        return compressBitmap(bitmap, maxKb);
    }

    /**
     * 压缩结果经 onDataReady 交回，失败时 onFailed
     */
    public static void compressBitmap(Bitmap bitmap, int maxKb, ResultCallback callback) {
        byte[] data = compressBitmap(bitmap, maxKb);
        if (data == null) {
            callback.onFailed();
        } else {
            callback.onDataReady(data);
        }
    }

    /**
     * 按质量压缩图片文件，结果文件路径经 listener 交回
     *
     * @param quality 0-100
     */
    public static void compressImage(String path, int quality, CompressImageUtil.CompressListener listener) {
        Bitmap bitmap = decodeFile(path);
        if (!isValidBitmap(bitmap)) {
            listener.onCompressFailed(path, "无法读取图片");
            return;
        }
        File source = new File(path);
        File out = new File(source.getParentFile(), "compress_" + source.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            listener.onCompressSuccess(out.getAbsolutePath());
        } catch (IOException e) {
            listener.onCompressFailed(path, e.getMessage());
        }
    }

    // endregion

    // region base64

    public static String encodeToBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] data) {
        return encodeToBase64(data);
    }

    public static String toBase64(Bitmap bitmap) {
        if (!isValidBitmap(bitmap)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return encodeToBase64(out.toByteArray());
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return toBase64(bitmap);
    }

    // endregion

    // region save

    public static boolean save(Bitmap bitmap, File file) {
        return file != null && FileUtils.saveBitmapToPath(bitmap, file.getAbsolutePath());
    }

    public static boolean saveToFile(Bitmap bitmap, File file) {
        return save(bitmap, file);
    }

    // endregion

    // region draw

    public static Bitmap fromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        if (!isValidBitmap(bitmap)) {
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

    public static Bitmap applyCornerRadius(Bitmap bitmap, float radius) {
        return toRoundCorner(bitmap, radius);
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    // endregion

    private static void close(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException ignored) {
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
