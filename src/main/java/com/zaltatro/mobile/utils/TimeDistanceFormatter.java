package com.zaltatro.mobile.utils;

/**
 * 路线耗时与距离的显示文本
 */
public final class TimeDistanceFormatter {

    private TimeDistanceFormatter() {
    }

    /**
     * @param seconds 秒，例如 3900 -> "1小时5分钟"，50 -> "1分钟"
     */
    public static String formatTime(int seconds) {
        int minutes = (seconds + 59) / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /**
     * @param meters 米，例如 850 -> "850米"，12345 -> "12.3公里"
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(java.util.Locale.CHINA, "%.1f公里", meters / 1000f);
    }
}
