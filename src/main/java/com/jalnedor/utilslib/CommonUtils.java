/*
 * Static helpers for emptiness checks on any object, parity and enum-membership tests, click
 * debouncing, network, GPS and mock-location state, touch hit-testing and http(s) URL detection.
 * The two debounce checks each keep their own static timestamp, which is updated only when a call
 * is accepted. The Android checks read system services or settings through the given Context. They
 * answer false when a service is missing or a setting is empty or absent.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked", "ConstantConditions", "UnusedParameters", "unused"})
public class CommonUtils {

    @SuppressWarnings({"RedundantIfStatement", "ConstantConditions"})
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof Collection<?>) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map<?, ?>) return ((Map) obj).isEmpty();
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        // Each array kind is tested on its own, because a primitive array is not an Object[].
        if (obj.getClass().isArray()) {
            if (obj instanceof Object[]) return ((Object[]) obj).length == 0;
            if (obj instanceof int[]) return ((int[]) obj).length == 0;
            if (obj instanceof long[]) return ((long[]) obj).length == 0;
            if (obj instanceof short[]) return ((short[]) obj).length == 0;
            if (obj instanceof double[]) return ((double[]) obj).length == 0;
            if (obj instanceof float[]) return ((float[]) obj).length == 0;
            if (obj instanceof boolean[]) return ((boolean[]) obj).length == 0;
            if (obj instanceof char[]) return ((char[]) obj).length == 0;
            if (obj instanceof byte[]) return ((byte[]) obj).length == 0;
        }
        // Any other object, such as a boxed number, is never treated as empty.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean hasEmpty(Object... obj) {
        // The varargs array itself is checked first, so a call with no arguments, or with a null
        // array, returns true.
        if (isEmpty(obj)) return true;
        for (Object e : obj) if (isEmpty(e)) return true;
        return false;
    }

    public static boolean isOdd(int number) {
        // Uses != 0 rather than == 1 because Java's remainder keeps the sign: -3 % 2 is -1.
        return number % 2 != 0;
    }

    public static boolean isEven(int number) {
        return number % 2 == 0;
    }

    public static boolean containsEnum(Enum<?>[] values, Enum<?> e) {
        if (isEmpty(values)) return false;
        // Compares by identity, which equals equality for enum constants; a null e matches a null
        // element.
        for (Enum<?> val : values)
            if (val == e) return true;
        return false;
    }

    /**
     * 最小的连续点击时间间隔(单位：毫秒)
     */
    private static final long CLICK_INTERVAL = 500;
    // Time of the last accepted click, shared by all callers. It starts at 0, so the first call is
    // accepted.
    private static long lastClickTime;
    /**
     * 是否快速点击
     */
    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long timeInterval = now - lastClickTime;
        // Rejected clicks leave the timestamp unchanged. With the 500 ms gap, clicks at 1000 and
        // 1600 are accepted and one at 1300 is rejected, since 1600 is 600 ms after the last
        // accepted click. An interval of 0 or less does not count as rapid.
        if (0 < timeInterval && timeInterval < CLICK_INTERVAL)
            return true;
        lastClickTime = now;
        return false;
    }

    /**
     * 最小的连续点击时间间隔(单位：毫秒)
     */
    private static final long TAP_INTERVAL = 1000;
    // Kept apart from lastClickTime, so taps and clicks are debounced on their own, with a 1000 ms
    // window.
    private static long lastTapTime;
    /**
     * 是否快速轻拍(用于防止用户重复轻拍事件--TAP指非系统级别的点击操作)
     */
    public static boolean isRapidTap() {
        long now = System.currentTimeMillis();
        long timeInterval = now - lastTapTime;
        if (0 < timeInterval && timeInterval < TAP_INTERVAL)
            return true;
        lastTapTime = now;
        return false;
    }

    /**
     * 判断当前是否有网络--且网络是否可用
     *
     * @param context None null
     *
     * @return true:网络可用/false:网络不可用
     *
     * @see <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false.
        NetworkInfo info = (mgr != null ? mgr.getActiveNetworkInfo() : null);
        return info != null && info.isAvailable() && info.isConnected();
    }


    /**
     * 判断Gps是否可用
     *
     * @param context None null
     *
     * @return true 可用/false 不可用
     */
    public static boolean isGpsEnabled(Context context) {
        String provider = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The setting is searched only for the substring gps; a null or empty value means
        // disabled.
        return !TextUtils.isEmpty(provider) && provider.contains("gps");
    }

    /**
     * 检测设备是否开启模拟定位
     *
     * @param context : 上下文对象
     */
    public static boolean isMockLocationEnabled(Context context) {
        // Defaults to 0, so a missing setting reads as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), "mock_location", 0) != 0;
    }

    /**
     * 判断TouchEvent是否落在指定View上面
     *
     * @param event: TouchEvent
     * @param view 需要判断的View
     *
     * @return True: 在View范围之内  False: 在View范围之外
     */
    public static boolean isTouchInView(MotionEvent event, View view) {
        if (view == null || event == null) return false;
        final float x = event.getRawX();
        final float y = event.getRawY();
        int[] location = new int[2];  //存放控件的坐标
        Rect rect = new Rect();     //构造View矩形
        view.getLocationOnScreen(location);     //获取View当前位置的方法
        view.getDrawingRect(rect);  // 获取Rect
        // Moves the drawing rect so its top-left sits at the view's screen position, matching the
        // screen-based raw coordinates; only its width and height carry over.
        rect.offsetTo(location[0], location[1]);
        // Fractions are cut toward zero. Rect.contains counts the left and top edges as inside,
        // but not the right and bottom.
        int _x = (int) x;
        int _y = (int) y;
        return rect.contains(_x, _y);
    }

    /**
     * 判断是否是链接(http协议的链接)
     *
     * @param str 需要判断的内容
     *
     * @return true:是链接，false:不是链接
     */
    public static boolean isHttpUrl(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        Pattern p = Pattern.compile("http(s)?://.*", Pattern.CASE_INSENSITIVE);  // 不区分大小写
        Matcher m = p.matcher(str);//匹配的字符串
        return m.matches();
    }
}
