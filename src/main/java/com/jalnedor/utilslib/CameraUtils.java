package com.jalnedor.utilslib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 相机工具类
 */
public class CameraUtils {

    /**
     * Private constructor, the class only has static helpers.
     */
    private CameraUtils() {
    }

    /**
     * Returns true if both the brand and the manufacturer of the device are "chromium"
     * @return true if the device reports chromium as brand and manufacturer
     */
    public static boolean isChromium() {
        // Both fields must say chromium. One alone is not enough.
        return Build.BRAND.equalsIgnoreCase("chromium")
                && Build.MANUFACTURER.equalsIgnoreCase("chromium");
    }

    /**
     * Formatting the duration to a user readable string
     *
     * @param duration number of milliseconds to be converted
     * @return the string representation of the duration
     */
    public static String formatDuration(long duration) {
        // Minutes are not capped at 59: 125000 ms gives "02:05" and 3600000 ms gives "60:00".
        return  String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration)
                        - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Creates a time-stamped file in the given directory, or in the external cache if no directory is given.
     *
     * @return the created file
     */
    public static File createCacheFile(Context context, String cacheDir, String fileName, String extension) {
        // With no directory given, this falls back to the external cache directory.
        if (cacheDir == null) cacheDir = context.getExternalCacheDir().getAbsolutePath();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File cacheDirectory = new File(cacheDir);
        cacheDirectory.mkdirs();
        // Only the directory is created here, not the returned File. The extension is appended as
        // is, so it needs its own dot. Two calls in the same second give the same name.
        return new File(cacheDirectory, fileName + timeStamp + extension);
    }

    /**
     * Helper method to determine if the device has an available camera either on the back, the front, or both
     *
     * @param context Parent context
     * @return true if device has a camera, false otherwise
     */
    public static boolean hasCamera(Context context) {
        // Either a back or a front camera is enough.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * 检查是否支持 Camera2
     * @param context Parent context
     * @param isExcludeSamsung Exclude Samsung Camera2 api
     * @return true if every camera supports Camera2 above the legacy hardware level
     */
    public static boolean isCamera2Supported(Context context, boolean isExcludeSamsung) {
        if (context == null) return false;
        // Camera2 需要 API 21 及以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        // 可选排除三星设备
        if (isExcludeSamsung && DeviceUtils.isSamsung()) return false;
        // 获取相机管理器
        try{
            // Any failure while querying the cameras gives false.
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // 获取所有可用的摄像头设备
            String[] cameraIdList = manager.getCameraIdList();
            // 检查是否有可用的摄像头并且支持Camera2 API
            if (cameraIdList.length == 0) return false;
            // Every camera must qualify. One blank id or one LEGACY-level camera makes the whole
            // result false.
            for (String cameraId : cameraIdList) {
                if (cameraId == null || cameraId.trim().isEmpty()) return false;
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                // An absent hardware level fails on unboxing, and the catch turns that into false.
                int level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) return false;
            }
            return true;
        } catch (Throwable e) { e.printStackTrace(); }
        return false;
    }

    /**
     * 使颜色变暗(即给颜色添加灰色)
     * <br>应用示例
     * <br>1、按钮按下时
     * <br>2、控件被禁用时
     *
     * @param color 需要处理的颜色
     *
     * @return 变暗后的颜色
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        // Scales the HSV value by 0.8, e.g. 1.0 becomes 0.8. HSVToColor yields a fully opaque
        // color, so the input alpha is not kept.
        hsv[2] *= 0.8f; // value component
        color = android.graphics.Color.HSVToColor(hsv);
        return color;
    }

    /**
     * 根据亮度判断颜色: 1 - 亮度 >= 0.5 时返回 true
     *
     * @param color : 需要判断的颜色
     */
    public static boolean isLightColor(int color) {
        // Computes a weighted brightness from 0 to 1 and returns true when it is at most 0.5.
        // Black gives 1 - 0 = 1, which is true; white gives 0, which is false.
        return 1 - (0.299 * android.graphics.Color.red(color) + 0.587 * android.graphics.Color.green(color) + 0.114 * android.graphics.Color.blue(color)) / 255 >= 0.5;
    }

    /**
     * 获取指定透明度的颜色<br>
     * 应用场景：控件被禁用时，保持原有的颜色不变，只是简单的降低不透明度
     *
     * @param color:需要处理的颜色
     * @param alphaModulation:透明因子(alpha modulation)
     *
     * @return 处理后的颜色
     */
    public static int withAlpha(int color, float alphaModulation) {
        final int alpha = android.graphics.Color.alpha(color);
        // Example: alpha 255 with a factor of 0.5 rounds 127.5 up to 128.
        int a = Math.round(alpha * alphaModulation);
        int r = android.graphics.Color.red(color);
        int g = android.graphics.Color.green(color);
        int b = android.graphics.Color.blue(color);
        return android.graphics.Color.argb(a, r, g, b);
    }

    /**
     * True on Samsung "d2" devices, whose camera reports its orientation wrongly, so the preview and
     * the JPEG are left unrotated.
     */
    public static boolean isOrientationFixed() {
        return DeviceUtils.isSamsung() && DeviceUtils.isD2Device();
    }

    /**
     * @param facing Camera.CameraInfo.CAMERA_FACING_BACK or Camera.CameraInfo.CAMERA_FACING_FRONT
     *
     * @return camera id
     *          -1 if not found
     */
    public static int findCameraId(int facing) {
        // Returns the first camera with the requested facing, or -1 if there is none.
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) { cameraId = i; break; }
        }
        return cameraId;
    }
    /**
     * 获取相机显示图像方向
     * @param facing Camera.CameraInfo.CAMERA_FACING_BACK or Camera.CameraInfo.CAMERA_FACING_FRONT
     * @return 后置摄像头：0/90/180/270
     * 前置摄像头：0/90/180/270
     * 0 when the device has no camera with this facing
     */
    public static int getCameraOrientation(int facing) {
        int cameraId = findCameraId(facing);
        if (cameraId == -1) return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }


    /**
     * 获取并设置相机显示图像方向
     * @param activity activity
     * @param cameraId camera id
     * @param camera Camera
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();//显示方向
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置摄像头
            // The front camera image is mirrored, so the rotation is inverted. Orientation 270 on
            // a display at 90 gives (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;//一步到位公式
        } else {//后置摄像头
            // Adding 360 keeps the result non-negative. Orientation 90 on a display at 270 gives
            // 180.
            result = (info.orientation - degrees+360) % 360;//原始方向-显示方向得出正确的显示方向
        }
        camera.setDisplayOrientation(result);
        camera.getParameters().setRotation(result);
    }
}
