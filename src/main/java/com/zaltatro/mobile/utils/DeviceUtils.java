/*
 * Static helpers that wrap Android APIs and the app's settings stores for use across the app. File
 * helpers resolve a path under an app or public storage directory and create the folders it needs.
 * Validators check hostnames, ports, phone numbers and verify codes with precompiled patterns,
 * rejecting null or empty input first. Image URL helpers swap the /s2/ and /s3/ path segments. One
 * static field holds an unsent comment draft, so every caller shares it for the life of the
 * process.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.jalnedor.storage.preference.UserFlowRecorder;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.model.UserInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 设备、应用与存储路径相关工具
 */
public final class DeviceUtils {

    /**
     * Exactly 11 digits beginning with 1: "13800000001" matches, while "+8613800000001" and
     * "1380000000" do not.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
    /**
     * Four to six digits only: "1234" and "123456" match, "123" does not.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * Dot-separated labels of letters, digits and inner hyphens, so "a-b.example" matches but
     * "-a.com" and "a.com." do not; only the total length is capped, in isValidHostname.
     */
    private static final Pattern HOSTNAME = Pattern.compile(
            "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$");
    /**
     * Used with find(), so one character from this CJK range anywhere in the text is enough.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * 未发送的评论草稿（评论框之间共享）
     */
    private static String notSendComment = "";

    private DeviceUtils() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getChannelName(Context context) {
        return SystemUtils.getChannel(context);
    }

    public static String getAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // A missing ApplicationInfo gives a null label, which becomes "".
        CharSequence label = info == null ? null : pm.getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * 当前基站 id，无权限或取不到时为 ""
     */
    @SuppressWarnings("deprecation")
    public static String getCellId(Context context) {
        // Without the location permission the telephony call can throw; that case also ends in "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a GSM location carries a cell id; a null manager or another location type falls
            // through to "".
            CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof GsmCellLocation) {
                return String.valueOf(((GsmCellLocation) location).getCid());
            }
        } catch (Exception e) {
            // no permission
        }
        return "";
    }

    /**
     * 外部缓存目录（不可用时为内部缓存目录）下的路径；以 "/" 结尾时是目录并会创建
     */
    public static File getCacheFile(Context context, String path) {
        // The external cache directory is null when shared storage is unavailable, hence the
        // fallback.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return prepare(new File(root, path), path);
    }

    /**
     * 内部文件目录下的路径
     */
    public static File getInternalFile(Context context, String path) {
        return prepare(new File(context.getFilesDir(), path), path);
    }

    /**
     * 内部缓存目录下的路径
     */
    public static File getInternalCacheFile(Context context, String path) {
        return prepare(new File(context.getCacheDir(), path), path);
    }

    private static File prepare(File file, String path) {
        // A trailing "/" marks the path itself as a folder: "img/" creates root/img, while
        // "img/a.jpg" creates root/img but not the file.
        File dir = path != null && path.endsWith("/") ? file : file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    public static String getImageDownloadPath(String fileName) {
        return getDownloadPath(Environment.DIRECTORY_PICTURES, fileName);
    }

    /**
     * @return 保存路径；没有可用的存储时为 ""
     */
    public static String getVideoDownloadPath(String fileName) {
        return getDownloadPath(Environment.DIRECTORY_MOVIES, fileName);
    }

    private static String getDownloadPath(String type, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (dir == null) {
            return "";
        }
        // If the ZDDownloads folder can't be created, "" is returned rather than a path inside a
        // missing folder.
        dir = new File(dir, "ZDDownloads");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    public static String getToken() {
        return UserSettings.getUserToken();
    }

    public static UserInfo getUserInfo() {
        return UserSettings.getUserInfo();
    }

    public static boolean isValidHostname(String host) {
        // 253 characters is the DNS limit for a whole name; the pattern does not cap each label's
        // length.
        return !TextUtils.isEmpty(host) && host.length() <= 253 && HOSTNAME.matcher(host).matches();
    }

    public static boolean isValidPort(int port) {
        // Port 0 is rejected; 1 to 65535 pass.
        return port > 0 && port <= 65535;
    }

    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_NUMBER.matcher(phone).matches();
    }

    public static boolean isVerifyCode(String code) {
        return !TextUtils.isEmpty(code) && VERIFY_CODE.matcher(code).matches();
    }

    public static boolean containsChinese(String text) {
        return !TextUtils.isEmpty(text) && CHINESE.matcher(text).find();
    }

    /**
     * @param time 毫秒时间戳
     * @return yyyy.MM.dd
     */
    public static String formatDate(long time) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
        // uses the default time zone, so 0 gives "1970.01.01" at UTC+8.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 列表缩略图地址：/s2/ 原图段换成 /s3/ 缩略图段
     */
    public static String replaceS2WithS3(String url) {
        // Every occurrence is replaced, so "/s2/a/s2/b" becomes "/s3/a/s3/b".
        return url == null ? null : url.replace("/s2/", "/s3/");
    }

    /**
     * 大图地址：/s3/ 缩略图段换回 /s2/
     */
    public static String replaceS3WithS2(String url) {
        return url == null ? null : url.replace("/s3/", "/s2/");
    }

    public static String formatImageUrl(String url) {
        return replaceS2WithS3(url);
    }

    public static boolean isTouchInsideView(MotionEvent event, View view) {
        if (event == null || view == null) {
            return false;
        }
        int[] location = new int[2];
        // Raw event coordinates are screen-based, so they are compared with the view's on-screen
        // position, with the edges counted as inside: a 50-wide view at x=100 accepts 100 to 150.
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static void saveNotSendComment(String comment) {
        notSendComment = comment == null ? "" : comment;
    }

    public static String getNotSendComment() {
        return notSendComment;
    }

    /** Whether the motorcade page's first-visit guide has been shown. */
    public static boolean isMotorcadeGuideShown() {
        // The key is the same one the setter writes, and it reads false until the setter is first
        // called.
        return UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).getBoolean("motorcade_guide_shown", false);
    }

    public static void setMotorcadeGuideShown(boolean shown) {
        UserFlowRecorder.getInstance(AppEnvironment.getAppContext()).putBoolean("motorcade_guide_shown", shown);
    }
}
